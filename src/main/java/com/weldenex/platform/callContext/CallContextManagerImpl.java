/*
 * Creates call contexts. Modal requests get a ContextWindow built from the view manager and
 * message pool, except in unit testing mode, where they get the same plain in-memory context that
 * getBackground returns. main starts the UI settings and drives a modal context from a separate
 * thread with text and meter updates, so the window can be watched.
 */
package com.weldenex.platform.callContext;

import com.weldenex.platform.callContext.modal.ContextWindow;
import com.weldenex.platform.ui.UiSettings;
import com.weldenex.platform.ui.view.impl.ViewManagerImpl;
import com.weldenex.platform.windowSystem.ViewManager;
import com.weldenex.util.RuntimeInfo;

public class CallContextManagerImpl implements CallContextManager {
  private ViewManager myViewManager;
  private UserMessagePool myMsgPool;

  public CallContextManagerImpl(ViewManager viewManager, UserMessagePool msgPool) {
    myViewManager = viewManager;
    myMsgPool = msgPool;
  }

  public CallContext getModal(String processName) {
    // In unit testing mode no window is created, and the process name is not used.
    if (RuntimeInfo.isUnitTestingMode()) {
      return getTestContext();
    }
    return new ContextWindow(processName, myViewManager, myMsgPool);
  }

  /**
   * Each call returns a new context, so no messages are shared between calls.
   */
  public CallContext getBackground() {
    return getTestContext();
  }

  private CallContext getTestContext() {
    return new AbstractCallContext() {

      // With a handler attached, errors reach only the handler and the default logging hook is
      // skipped; without one they are logged.
      protected void onErrorAdded(Message message) {
        if (getErrorHandler() == null) {
          super.onErrorAdded(message);
        }
      }
    };
  }

  public static void main(String[] args) {
    new UiSettings().start();

    final CallContext context = new CallContextManagerImpl(new ViewManagerImpl(null, null, null), null).getModal("Loading project");


    Thread thread = new Thread() {
      public void run() {
        try {
          context.start();
          context.setText("One");
          sleep(2000);
          for (int i = 0; i <= 100; i++) {
            context.setText("Counting " + i);
            sleep(50);
          }
          context.setText("Two dfsgggggggfffffffffffffffffffffffffffffffff fffffffffffffffff ffffffffffffffffffff");

          sleep(2000);
          // The meter spans 0 to 100, so setProgress(i) for i from 0 to 100 fills it once in 101
          // steps of 50 ms, about five seconds.
          context.startMeter(0, 100);
          for (int i = 0; i <= 100; i++) {
            context.setProgress(i);
            context.setText("Counting " + i);
            sleep(50);
          }

        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    };

    thread.start();
  }

}
