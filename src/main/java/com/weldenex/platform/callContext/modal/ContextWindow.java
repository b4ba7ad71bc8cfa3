/*
 * Shows a call context in a modal, non-focusable popup centred over the window of the focused
 * component, or over nothing when none is focused. Each error and warning is also copied into a
 * user message pool as an info message. Starting shows the dialog, suspending hides it and
 * resuming shows it again unless the call has stopped.
 */
package com.weldenex.platform.callContext.modal;

import com.weldenex.platform.callContext.Message;
import com.weldenex.platform.callContext.UserMessage;
import com.weldenex.platform.callContext.UserMessagePool;
import com.weldenex.platform.callContext.impl.AbstractCallContextUi;
import com.weldenex.platform.windowSystem.ViewManager;
import com.weldenex.ui.components.PopupWindow;
import com.weldenex.ui.util.Screen;
import com.weldenex.ui.util.SwingUtilities2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ContextWindow extends AbstractCallContextUi {

  /**
   * -1 means no position yet; after the first pack the vertical position stays fixed.
   */
  private int myLastY = -1;
  /**
   * Starting width; pack never makes the dialog narrower than the last width it used.
   */
  private int myLastWidth = 380;
  private Window myParentWindow;
  protected PopupWindow myDialog;
  private UserMessagePool myMessagePool;

  public ContextWindow(String processName) {
    myDialog = PopupWindow.create(null);
    basicInit(processName);
  }

  public ContextWindow(String processName, ViewManager viewManager, UserMessagePool userMsgPool) {
    myMessagePool = userMsgPool;
    Component focused = viewManager.getFocusedComponent();
    if (focused != null) {
      Window window = SwingUtilities2.getWindowFor(focused);
      myParentWindow = window;
      myDialog = PopupWindow.create(window);
    } else {
      myDialog = PopupWindow.create(null);
    }
    basicInit(processName);
  }

  private void basicInit(String processName) {
    JComponent content = init(processName);
    myDialog.setModal(true);
    myDialog.setResizable(false);
    myDialog.setFocusableWindowState(false);
    myDialog.setFocusable(true);
    myDialog.setContent(content);
  }

  protected void onErrorAdded(Message message) {
    super.onErrorAdded(message);
    myMessagePool.add(new UserMessage.Info(message.getText(), message.getExplanation()));
  }

  protected void onWarningAdded(Message message) {
    super.onWarningAdded(message);
    myMessagePool.add(new UserMessage.Info(message.getText(), message.getExplanation()));
  }

  /**
   * The width is the larger of the last and preferred widths: a preferred 300 gives 380 at first,
   * and a later 450 widens to 450 and stays there. Location and size are set only when not showing
   * or when they differ.
   */
  protected void pack() {
    Dimension size = myDialog.getPreferredSize();
    if (myLastWidth != -1) {
      size.width = Math.max(myLastWidth, size.width);
    }
    // The parent is updated first so centring uses a showing window or, failing that, none.
    fixParentWindow();
    Rectangle rec = Screen.centerTo(new Rectangle(new Point(), size), myParentWindow);
    if (myLastY != -1) {
      rec.y = myLastY;
    }
    myLastWidth = rec.width;
    myLastY = rec.y;
    if (!myDialog.isShowing() || !rec.getLocation().equals(myDialog.getLocation())) {
      myDialog.setLocation(rec.getLocation());
    }
    if (!myDialog.isShowing() || !rec.getSize().equals(myDialog.getSize())) {
      myDialog.setSize(rec.getSize());
      myDialog.validate();
    }
  }

  // Moves the parent reference up to the nearest showing ancestor window, or null if none is showing
  private void fixParentWindow() {
    if (myParentWindow == null) return;
    Window eachParent = myParentWindow;
    while (eachParent != null) {
      if (eachParent.isShowing()) {
        myParentWindow = eachParent;
        break;
      }
      // Climbs to the owning window; if no ancestor is showing, the loop ends with null.
      eachParent = (Window) eachParent.getParent();
    }
    myParentWindow = eachParent;
  }

  public void dispose() {
    super.dispose();
    if (myDialog != null) {
      myDialog.dispose();
    }
  }

  protected void repaint() {
    myDialog.getContentPane().repaint();
  }

  /**
   * Demo: starts a window, adds one error, then updates the text every 100 ms, starting the meter
   * from 0 to 100 and setting progress from step 51 on, before stopping.
   */
  public static void main(String[] args) {
    final ContextWindow call = new ContextWindow(null);
    call.start();
    final Thread thread = new Thread() {
      public void run() {
        try {
          call.addError("fsdfsd", "gdfgdf");
          for (int i = 0; i < 100; i++) {
            sleep(100);
            call.setText("Importing " + i);
            if (i > 50) {
              call.startMeter(0, 100);
              call.setProgress(i);
            }
          }
          call.stop();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    };
    thread.start();
  }

  protected void onStart() {
    super.onStart();
    // Queued so the show follows the pack requested by super.onStart.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        myDialog.show();
      }
    });
  }

  public void onSuspend() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        myDialog.hide();
      }
    });
  }

  public void onResume() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // A stop that arrived while suspended keeps the window hidden.
        if (isStopped()) return;
        myDialog.show();
      }
    });
  }

}
