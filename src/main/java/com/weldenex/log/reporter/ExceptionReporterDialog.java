/*
 * Lists the pool's errors by header and shows the selected one's trace below, with a description
 * box and a status line under them. Send posts each unsent error through
 * ReporterUtil.postException on a worker thread and writes the outcome into the status line. The
 * dialog works on the array it read from the pool in the constructor, so errors added to the pool
 * later are not listed. myDescription and myStatus are created by createCenterPanel() during
 * init(), which the constructor calls last; doOKAction reads both.
 */
package com.weldenex.log.reporter;

import com.weldenex.log.Message;
import com.weldenex.log.MessagePool;
import com.weldenex.ui.DialogWrapper;
import com.weldenex.ui.util.SwingUtilities2;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the errors of the pool and files the ones not yet submitted on the issue tracker.
 */
public class ExceptionReporterDialog extends DialogWrapper {
  private final MessagePool myPool;
  private final Message[] myMessages;
  private JTextArea myDescription;
  private JLabel myStatus;

  public ExceptionReporterDialog(MessagePool pool) {
    super(ReporterUtil.getRootFrame(), false);
    myPool = pool;
    myMessages = pool.getErrors();
    setTitle("Errors");
    // Because the dialog is modal, show() returns only after it has closed.
    setModal(true);
    init();
  }

  /**
   * Only the labels change; the actions still call doOKAction and doCancelAction, so Send runs the
   * override below.
   */
  protected void createDefaultActions() {
    super.createDefaultActions();
    getOKAction().putValue(Action.NAME, "Send");
    getCancelAction().putValue(Action.NAME, "Close");
  }

  protected Action[] createActions() {
    // The buttons appear as Send, Clear, Close. Clear closes with CANCEL_EXIT_CODE, so isOK() is
    // false afterwards.
    return new Action[]{getOKAction(), new AbstractAction("Clear") {
      public void actionPerformed(ActionEvent e) {
        myPool.clearPool();
        close(CANCEL_EXIT_CODE);
      }
    }, getCancelAction()};
  }

  /**
   * Files each message not yet submitted, off the event thread, and shows the issues' addresses or
   * the failure; the dialog stays open.
   */
  protected void doOKAction() {
    // Send is disabled here and nothing in this class enables it again, so a second press cannot
    // post the same errors a second time in parallel.
    getOKAction().setEnabled(false);
    getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The description is read on the event thread before the worker starts, so the worker never
    // touches the text area.
    final String description = myDescription.getText();
    new Thread(new Runnable() {
      public void run() {
        final StringBuffer result = new StringBuffer();
        for (int i = 0; i < myMessages.length; i++) {
          Message each = myMessages[i];
          // Messages already submitted, and messages with no throwable to post, are left out.
          if (each.isSubmitted() || each.getThrowable() == null) continue;
          String url = ReporterUtil.postException(each.getThrowable(), description);
          // A null URL is a failure: the header goes into the result and setIssueUrl is not called
          // for that message.
          if (url == null) {
            result.append("Cannot send: ").append(each.getHeader()).append(' ');
            continue;
          }
          each.setIssueUrl(url);
          result.append("Filed: ").append(url).append(' ');
        }
        // The status is set back on the event thread. For example, one message filed and one that
        // failed give "Filed: <url> Cannot send: <header>". If nothing was posted or failed, the
        // status reads "Nothing to send".
        SwingUtilities2.invokeLater(new Runnable() {
          public void run() {
            getRootPane().setCursor(Cursor.getDefaultCursor());
            myStatus.setText(result.length() == 0 ? "Nothing to send" : result.toString().trim());
          }
        });
      }
    }, "Exception reporter").start();
  }

  protected JComponent createCenterPanel() {
    final JTextArea trace = new JTextArea(12, 60);
    trace.setEditable(false);
    String[] headers = new String[myMessages.length];
    for (int i = 0; i < myMessages.length; i++) {
      headers[i] = myMessages[i].getHeader();
    }
    final JList list = new JList(headers);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        int index = list.getSelectedIndex();
        // The index is -1 when the selection is cleared, which empties the trace area. Caret 0
        // keeps the view at the top of the trace.
        trace.setText(index < 0 ? "" : myMessages[index].getThrowableText());
        trace.setCaretPosition(0);
      }
    });
    // The listener is already attached, so selecting the first row fills the trace area when the
    // dialog opens.
    if (myMessages.length > 0) list.setSelectedIndex(0);

    myDescription = new JTextArea(3, 60);
    myStatus = new JLabel(" ");
    JPanel south = new JPanel(new BorderLayout(0, 4));
    south.add(new JLabel("What were you doing when the error happened?"), BorderLayout.NORTH);
    south.add(new JScrollPane(myDescription), BorderLayout.CENTER);
    south.add(myStatus, BorderLayout.SOUTH);

    JPanel panel = new JPanel(new BorderLayout(0, 6));
    panel.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(list), new JScrollPane(trace)), BorderLayout.CENTER);
    panel.add(south, BorderLayout.SOUTH);
    return panel;
  }
}
