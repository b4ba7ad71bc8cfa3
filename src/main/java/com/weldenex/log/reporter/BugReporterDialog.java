/*
 * Modal dialog where the user types a bug description and an optional email, which is then filed
 * as a Bug issue through JiraBugReporter. createCenterPanel builds the form, and a document
 * listener keeps the Report button enabled only while the description has text. Pressing Report
 * runs postBug on a new thread. postBug reads the tracker URL from BuildRegistry, posts the report
 * and stores the email in user preferences. The outcome is then shown on the dialog through
 * SwingUtilities2.invokeLater.
 */
package com.weldenex.log.reporter;

import com.weldenex.ui.DialogWrapper;
import com.weldenex.ui.components.MultilineLabel;
import com.weldenex.ui.util.SwingUtilities2;
import com.weldenex.update.BuildRegistry;
import com.weldenex.update.SupportInfo;
import com.weldenex.util.StringUtil;

import info.clearthought.layout.TableLayout;

import java.awt.Cursor;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BugReporterDialog extends DialogWrapper {
  private JTextArea myDescription;
  private JTextField myEmail;

  public BugReporterDialog() {
    super(ReporterUtil.getRootFrame(), false);
    init();
    setModal(true);
    setTitle("Report Bug");
  }

  protected String getDimensionServiceKey() {
    return "BugReporter";
  }

  protected Action[] createActions() {
    return new Action[]{getOKAction(), getCancelAction()};
  }

  protected void createDefaultActions() {
    super.createDefaultActions();
    // Report starts disabled because the description is empty when the dialog opens; only the
    // document listener in createCenterPanel turns it on.
    getOKAction().putValue(Action.NAME, "Report");
    getOKAction().setEnabled(false);
  }

  protected void dispose() {
    super.dispose();
  }

  /**
   * Shows a wait cursor and posts on a fresh thread so the network call does not hold up the event
   * thread; both outcomes restore the cursor through SwingUtilities2.invokeLater.
   */
  protected void doOKAction() {
    getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    new Thread(new Runnable() {
      public void run() {
        try {
          postBug();
        } catch (final Exception e) {
          SwingUtilities2.invokeLater(new Runnable() {
            public void run() {
              getRootPane().setCursor(Cursor.getDefaultCursor());
              JOptionPane.showMessageDialog(getRootPane(), e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
          });
          // Returning here skips the success block, so after a failure the dialog stays open with
          // its text intact and Report can be pressed again.
          return;
        }
        SwingUtilities2.invokeLater(new Runnable() {
          public void run() {
            getRootPane().setCursor(Cursor.getDefaultCursor());
            close(0);
            JOptionPane.showMessageDialog(getRootPane(), "Thank you for your bug report!", "Bug submitted", JOptionPane.INFORMATION_MESSAGE);
          }
        });
      }
    }).start();
  }

  private void postBug() throws Exception {
    SupportInfo info = BuildRegistry.getInstance().getOnlineSupportInfo();
    JiraReporter reporter = new JiraBugReporter(info.getJiraUrl());
    String description = myDescription.getText();
    // For a description whose first line is Crash on save, the issue title is Crash on save and
    // the full text is sent as the body.
    String shortError = StringUtil.getFirstLine(description);
    reporter.post(new ScrUser("<jira-user>", "<jira-password>"), new ScrData(shortError, description, myEmail.getText()));
    // The email is remembered only after post returns normally, so a failed attempt leaves the
    // stored address unchanged; an empty field stores an empty string.
    Preferences.userRoot().put("PME/reporterEmail", myEmail.getText());
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel();

    int vgap = 6;
    int hgap = 6;

    double[] cols = new double[]{hgap, TableLayout.FILL, hgap};

    // Row 1 holds the intro label, row 3 the description label, row 5 the scrolled text area, row
    // 7 the email prompt and row 9 the email field. Row 5 is the only FILL row, so it takes all
    // spare height, and the even rows are 6- or 2-pixel gaps.
    double[] rows = new double[]{
      vgap,
      TableLayout.PREFERRED,
      vgap,

      TableLayout.PREFERRED,
      2,
      TableLayout.FILL,
      vgap,

      TableLayout.PREFERRED,
      2,
      TableLayout.PREFERRED,
      vgap
    };
    TableLayout layout = new TableLayout(cols, rows);
    panel.setLayout(layout);

    JComponent c = new JLabel("Fill in a description of a bug and how it can be reproduced. Thank you!");
    panel.add(c, "1,1");

    JComponent d = new JLabel("Description:");
    panel.add(d, "1,3");

    myDescription = new JTextArea(8, 50);
    panel.add(new JScrollPane(myDescription, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), "1,5");
    myDescription.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        update();
      }

      public void removeUpdate(DocumentEvent e) {
        update();
      }

      public void changedUpdate(DocumentEvent e) {
        update();
      }

      // Runs on every insert, removal or attribute change and re-reads the whole text, so deleting
      // the last character disables Report again.
      private void update() {
        String text = myDescription.getText();
        getOKAction().setEnabled(!StringUtil.isEmpty(text));
      }
    });

    panel.add(
        new MultilineLabel("Please provide your email if you would like to be informed when the issue has been resolved\n" +
                           "or if you would like to be contacted to help resolve the issue (optional):"),
        "1,7"
    );
    myEmail = new JTextField(30);
    panel.add(myEmail, "1,9");
    myEmail.setText(Preferences.userRoot().get("PME/reporterEmail", ""));

    return panel;
  }
}
