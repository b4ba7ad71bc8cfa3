/*
 * Modal dialog for suggesting a feature: the user writes a description and an optional email, and
 * a New Feature issue is filed through JiraFeatureReporter. The flow matches BugReporterDialog:
 * Suggest is enabled only while the description has text, postFeature runs on a worker thread, and
 * the outcome comes back through SwingUtilities2.invokeLater. The email is prefilled from the
 * preference key the bug dialog uses, and saved back to it after a successful post. An address
 * entered in either dialog therefore appears in both.
 */
package com.weldenex.log.reporter;

import com.weldenex.ui.DialogWrapper;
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

public class FeatureReporterDialog extends DialogWrapper {
  private JTextArea myDescription;
  private JTextField myEmail;

  public FeatureReporterDialog() {
    super(ReporterUtil.getRootFrame(), false);
    init();
    setModal(true);
    setTitle("Suggest Feature");
  }

  protected String getDimensionServiceKey() {
    return "FeatureReporter";
  }

  protected Action[] createActions() {
    return new Action[]{getOKAction(), getCancelAction()};
  }

  protected void createDefaultActions() {
    super.createDefaultActions();
    getOKAction().putValue(Action.NAME, "Suggest");
    // Suggest stays disabled until the listener in createCenterPanel sees a non-empty description.
    getOKAction().setEnabled(false);
  }

  protected void dispose() {
    super.dispose();
  }

  /**
   * A worker thread does the posting. On failure the error text is shown and the dialog remains
   * open; on success it closes with code 0 and thanks the user.
   */
  protected void doOKAction() {
    getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    new Thread(new Runnable() {
      public void run() {
        try {
          postFeature();
        } catch (final Exception e) {
          SwingUtilities2.invokeLater(new Runnable() {
            public void run() {
              getRootPane().setCursor(Cursor.getDefaultCursor());
              JOptionPane.showMessageDialog(getRootPane(), e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }
          });
          return;
        }
        SwingUtilities2.invokeLater(new Runnable() {
          public void run() {
            getRootPane().setCursor(Cursor.getDefaultCursor());
            close(0);
            JOptionPane.showMessageDialog(getRootPane(), "Thank you for your suggestion!", "Feature submitted", JOptionPane.INFORMATION_MESSAGE);
          }
        });
      }
    }).start();
  }

  private void postFeature() throws Exception {
    SupportInfo info = BuildRegistry.getInstance().getOnlineSupportInfo();
    JiraReporter reporter = new JiraFeatureReporter(info.getJiraUrl());
    String description = myDescription.getText();
    // The first line of the description becomes the issue title, and the whole text is its body.
    String shortError = StringUtil.getFirstLine(description);
    reporter.post(new ScrUser("<jira-user>", "<jira-password>"), new ScrData(shortError, description, myEmail.getText()));
    // Written only after post returns without an exception.
    Preferences.userRoot().put("PME/reporterEmail", myEmail.getText());
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel();

    int vgap = 6;
    int hgap = 6;

    double[] cols = new double[]{hgap, TableLayout.FILL, hgap};

    // Same grid as the bug dialog: the text area sits in the FILL row 5, the email label in row 7
    // and the field in row 9, with gaps in the even rows.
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

    JComponent c = new JLabel("Please describe what would you like to see in the next version of Insider. Thank you!");
    panel.add(c, "1,1");

    JComponent d = new JLabel("Feature Description:");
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

      private void update() {
        String text = myDescription.getText();
        getOKAction().setEnabled(!StringUtil.isEmpty(text));
      }
    });

    // A one-line label is used here, where the bug dialog uses a MultilineLabel for a longer
    // prompt.
    JLabel emailLabel = new JLabel("Email (optional):");
    panel.add(emailLabel, "1,7");
    myEmail = new JTextField(30);
    panel.add(myEmail, "1,9");
    myEmail.setText(Preferences.userRoot().get("PME/reporterEmail", ""));

    return panel;
  }
}
