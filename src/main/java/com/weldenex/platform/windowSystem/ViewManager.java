/*
 * Abstract API for focus and frame queries, action update and execution, context data lookup and
 * idle tracking. Callers get the instance either from the application container through
 * getInstance or on the event dispatch thread through getAwtThreadInstance.
 */
package com.weldenex.platform.windowSystem;

import com.weldenex.platform.actionSystem.DataKey;
import com.weldenex.platform.actionSystem.Place;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionEvent;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.disposer.Disposable;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class ViewManager
{
  /**
   * Stays null until an implementation assigns it, and getAwtThreadInstance returns null until
   * then.
   */
  protected static ThreadLocal ourAwtThreadInstance = null;


  public abstract AppFrame getFocusedAppFrame();


  public abstract boolean isAppFrameVisible();

  public abstract boolean isAppFrameActive();

  public abstract Component getFocusedComponent();

  public abstract AppFrame[] getFrames();

  public abstract UiActionEvent updateNow(final UiAction action, final Place place, final JComponent focusedComponent);

  public abstract void execute(final UiAction action, final Place place, final JComponent focusedComponent, final Runnable defaultAwtAction, final ActionCallback onExecuted);

  public abstract void execute(final String actionId, final Place place, final JComponent focusedComponent);

  public abstract void executeFromUi(final UiAction action, final JComponent invoker, final Place place, final JComponent focusedComponent, final ActionCallback onExecuted);
  public abstract Object getData(final DataKey key);

  public abstract void addIdleListener(final IdleListener listener, final Disposable parent);
  public abstract boolean isIdlingNow();

  public static ViewManager getInstance(final ApplicationContainer app) {
    return (ViewManager)app.getComponent(ViewManager.class, false);
  }

  /**
   * Throws when called off the event dispatch thread. Once the thread-local exists, it is expected
   * to always yield an instance, and the assert checks this.
   */
  public static ViewManager getAwtThreadInstance() {
    if (!SwingUtilities.isEventDispatchThread())  throw new IllegalStateException("Can only be called from event dispatch thread");
    if  (ourAwtThreadInstance == null) return null;
    Object result = ourAwtThreadInstance.get();
    assert result != null;
    return (ViewManager)result;
  }
}
