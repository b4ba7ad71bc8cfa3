/*
 * Keeps one process-wide message pool and, once listen is called, opens the exception reporter
 * dialog when errors arrive. Each listen call registers another listener, so it should run once.
 */
package com.weldenex.log;

import com.weldenex.log.reporter.ExceptionReporterDialog;
import com.weldenex.ui.util.SwingUtilities2;

import java.util.prefs.Preferences;

public class GlobalMessagePool extends MessagePool {
  private static final GlobalMessagePool INSTANCE = new GlobalMessagePool();

  public static GlobalMessagePool getInstance() {
    return INSTANCE;
  }

  /**
   * Registers a listener that pops up the error reporter when messages are added.
   */
  public void listen() {
    final MessagePoolListener listener = new MyMessagePoolListener();
    addListener(listener);
  }

  private class MyMessagePoolListener implements MessagePoolListener {
    private ExceptionReporterDialog myDialog;

    /**
     * Reads the preference on each added message. The dialog is queued through
     * SwingUtilities2.invokeLater and opens only if no dialog from this listener is showing and
     * the pool still holds messages when the task runs.
     */
    public void messageAdded() {
      final Preferences prefs = Preferences.userRoot();
      if (!prefs.getBoolean("PME/doNotPopupErrorReporter", false)) {
        SwingUtilities2.invokeLater(new Runnable() {
          public void run() {
            if (myDialog == null) {
              if (!GlobalMessagePool.this.isPoolEmpty()) {
                myDialog = new ExceptionReporterDialog(GlobalMessagePool.this);
                myDialog.show();
                myDialog = null;
              }
            }
          }
        });
      }
    }

    public void poolCleared() {
    }
  }

}
