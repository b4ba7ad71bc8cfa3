/*
 * Connects Swing focus and key handling to the action system. Construction pushes a custom event
 * queue and registers this instance for the event dispatch thread. Key strokes are looked up in
 * the active keymap, and each candidate action gets an update pass; the first one that is enabled
 * and visible is executed through a dispatch picked by its marker interface. During update and
 * execution, myEnforcedFocusedComponent overrides real keyboard focus, so getFocusedComponent and
 * getData see the component the caller passed.
 */
package com.weldenex.platform.ui.view.impl;

import com.weldenex.platform.actionProcessing.actions.ReadAction;
import com.weldenex.platform.actionProcessing.actions.WriteAction;
import com.weldenex.platform.actionSystem.AppFrameAction;
import com.weldenex.platform.actionSystem.DataKey;
import com.weldenex.platform.actionSystem.DataProvider;
import com.weldenex.platform.actionSystem.KeymapRegistry;
import com.weldenex.platform.actionSystem.Place;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionEvent;
import com.weldenex.platform.actionSystem.UiActionGroup;
import com.weldenex.platform.actionSystem.UiActionRegistry;
import com.weldenex.platform.actionSystem.UiDispatch;
import com.weldenex.platform.actionSystem.impl.PopupMenuImpl;
import com.weldenex.platform.actionSystem.impl.UiActionEventImpl;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.application.ApplicationImpl;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.windowSystem.ActionCallback;
import com.weldenex.platform.windowSystem.AppFrame;
import com.weldenex.platform.windowSystem.IdleListener;
import com.weldenex.platform.windowSystem.ViewManager;
import com.weldenex.ui.util.SwingUtilities2;
import com.weldenex.util.RuntimeInfo;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.picocontainer.Startable;

public class ViewManagerImpl extends ViewManager implements Startable
{
  /**
   * Pushed onto the system event queue in installQueue; idle listeners and the idle state are
   * delegated to it.
   */
  private AppEventQueue myQueue;
  private KeymapRegistry myKeymapRegistry;
  private UiActionRegistry myActions;
  private ApplicationContainer myApp;
  /**
   * isPopupShowing only tests this for non-null, so passing null to setCurrentPopup is how a
   * closed popup is reported.
   */
  private PopupMenuImpl myCurrentPopup;
  /**
   * Non-null only while an action's update or execute is running; it is cleared in finally blocks
   * so an exception cannot leave focus overridden.
   */
  private JComponent myEnforcedFocusedComponent;

  public ViewManagerImpl(final ApplicationContainer applicationContainer, final UiActionRegistry actions, final KeymapRegistry keymapRegistry)
  {
    myKeymapRegistry = keymapRegistry;
    myActions = actions;
    myApp = applicationContainer;

    // Called from the constructor, so an override runs before any subclass field initializers.
    installQueue();

    if (RuntimeInfo.isDevMode()) {
      ThreadViolationCheck.install();
    }
  }

  protected void installQueue() {
    myQueue = new AppEventQueue(this);
    // From here on, AWT events pass through myQueue instead of going straight to the system queue.
    Toolkit.getDefaultToolkit().getSystemEventQueue().push(myQueue);

    // register this instance as the one returned on the event dispatch thread
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (ourAwtThreadInstance == null) {
          ourAwtThreadInstance = new ThreadLocal() {
            protected Object initialValue() {
              return ViewManagerImpl.this;
            }
          };
        }
      }
    });

  }

  public final AppFrame getFocusedAppFrame() {
    Component focused = getFocusedComponent();
    Window ultimateWindow = getUltimateWindow(focused);
    return ultimateWindow instanceof AppFrame ? (AppFrame)ultimateWindow : null;
  }

  /**
   * A parentless JFrame is returned as is; otherwise the loop climbs from the component's window
   * through its parent windows until it reaches one with no parent, so a dialog owned by a frame
   * resolves to that frame. Returns null for null input or for a component with no window
   * ancestor.
   */
  private Window getUltimateWindow(Component focused) {
    if (focused == null) return null;

    if (focused instanceof JFrame && focused.getParent() == null) {
      return (JFrame)focused;
    }


    Window eachWindow = SwingUtilities.getWindowAncestor(focused);
    if (eachWindow == null) return null;
    while (true) {
      if (eachWindow.getParent() == null) break;
      eachWindow = (Window)eachWindow.getParent();
    }

    return eachWindow;
    
  }


  private KeyboardFocusManager getFocusManager() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager();
  }

  public boolean isAppFrameVisible() {
    return getFocusedAppFrame() != null;
  }

  public boolean isAppFrameActive() {
    AppFrame focused = getFocusedAppFrame();
    // Unlike isAppFrameVisible, this also requires the frame's JFrame to be the active window.
    return focused != null && focused.getJFrame().isActive();
  }


  public void start() {
  }


  public void stop() {
  }

  /**
   * A stroke with no binding in the active keymap runs the AWT default at once; a bound one is
   * executed with Place.KEYBOARD, no forced focus component and no callback.
   */
  public final void executeAction(final KeyEvent keyEvent, final Runnable defaultAwtAction)
  {
    final KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(keyEvent);
    final UiAction[] actions = myKeymapRegistry.getActive().getActionFor(stroke);
    if (actions != null) {
      execute(actions, Place.KEYBOARD, null, defaultAwtAction, null);
    } else {
      defaultAwtAction.run();
    }
  }

  public final void execute(final UiAction action, final Place place, final JComponent focusedComponent, final Runnable defaultAwtAction, final ActionCallback onExecuted) {
    execute(new UiAction[] {action}, place, focusedComponent, defaultAwtAction, onExecuted);
  }

  /**
   * Actions marked UiDispatch.Awt are updated right away on the calling thread; the rest are
   * updated later inside a queued read action. For [A (Awt), B (other)], the first pass covers
   * [A], and because the set of 1 is smaller than the array of 2, a queued pass covers [A, B] and
   * skips A as already processed.
   */
  private void execute(final UiAction[] actions, final Place place, final JComponent focusedComponent, final Runnable defaultAwtAction, final ActionCallback onExecuted) {
    final Set uiActions = new HashSet(actions.length);
    for (int i = 0; i < actions.length; i++) {
      UiAction each = actions[i];
      if (isPureUiAction(each)) {
        uiActions.add(each);
      }
    }


    if (uiActions.size() > 0) {
      UiAction[] uiActionArray = (UiAction[])uiActions.toArray(new UiAction[uiActions.size()]);
      updateNowAndDispatchExecute(uiActionArray, place, focusedComponent, defaultAwtAction, null, onExecuted);
    }

    if (uiActions.size() < actions.length) {
      new ReadAction.Awt.ActionUpdate(myApp) {
        public void runAwt() {
          updateNowAndDispatchExecute(actions, place, focusedComponent, defaultAwtAction, uiActions, onExecuted);
        }
      }.queue();
    }
  }

  /**
   * Walks the actions in order. The first one that is both enabled and visible is dispatched and
   * ends the loop. A failing candidate before the last index moves on to the next one, and only a
   * failure at the last index runs the default. If the last element is skipped as processed, the
   * default does not run in this pass.
   */
  private void updateNowAndDispatchExecute(final UiAction[] actions, final Place place, final JComponent focusedComponent, final Runnable defaultAwtAction, final Collection processedActions, final ActionCallback onExecuted) {
    for (int i = 0; i < actions.length; i++) {
      if (processedActions != null && processedActions.contains(actions[i])) continue;

      // The cast holds because updateNow always builds a UiActionEventImpl.
      final UiActionEventImpl event = (UiActionEventImpl)updateNow(actions[i], place, focusedComponent);
      if (event.isEnabled() && event.isVisible()) {
        final UiAction toExecute = actions[i];
        redispatchAction(toExecute, new Runnable() {
          public void run() {
            // The override is set again here because this runnable runs later through
            // redispatchAction, after updateNow's finally has already cleared it.
            myEnforcedFocusedComponent = focusedComponent;
            try {
              toExecute.execute(event);
            }
            finally {
              myEnforcedFocusedComponent = null;
              // Because this is in finally, the callback runs even when execute throws, and the
              // exception then continues.
              if (onExecuted != null) {
                onExecuted.actionExecuted(event);
              }
            }
          }
        });
        return;
      } else {
        if (i >= actions.length - 1)  {
          if (defaultAwtAction != null) {
            defaultAwtAction.run();
          }
          return;
        }
      }
    }
  }


  /**
   * The dispatch depends on the marker: ReadAwtDispatch runs in a queued AWT read action,
   * WriteAwtDispatch in a queued AWT write action, Awt through invokeLater, and anything else in a
   * queued plain WriteAction. If an action implements more than one marker, the first matching
   * branch wins.
   */
  private void redispatchAction(final UiAction action, final Runnable execute) {
    if (action instanceof UiDispatch.ReadAwtDispatch) {
      new ReadAction.Awt(myApp) {
        public void runAwt() {
          execute.run();
        }
      }.queue();
    }
    else if (action instanceof UiDispatch.WriteAwtDispatch) {
      new WriteAction.Awt(myApp) {
        public void runAwt() {
          execute.run();
        }
      }.queue();
    }
    else if (action instanceof UiDispatch.Awt) {
      SwingUtilities2.invokeLater(new Runnable() {
        public void run() {
          execute.run();
        }
      });
    } else {
      new WriteAction(myApp) {
        public void run() {
          execute.run();
        }
      }.queue();
    }
  }


  public void execute(final String actionId, final Place place, final JComponent focusedComponent)
  {
    final UiAction action = myActions.getAction(actionId);
    // When assertions are enabled, an unknown id fails here with the id as the message.
    assert action != null : actionId;
    execute(action, place, focusedComponent, null, null);
  }

  public void executeFromUi(final UiAction action, final JComponent invoker, final Place place, final JComponent focusedComponent, final ActionCallback onExecuted) {
    // A group is not executed. After a queued update it opens as a popup at the invoker's bottom
    // edge, and that edge is read from the bounds captured before queuing. Any other action runs
    // with Place.IN_PLACE, whatever place was passed.
    if (action instanceof UiActionGroup) {
      final Rectangle bounds = invoker.getBounds();
      new ReadAction.Awt.ActionUpdate(myApp) {
        public void runAwt() {

          UiActionEvent event = updateNow(action, place, focusedComponent);
          // Only enabled is checked here, not visible.
          if (event.isEnabled()) {
            myActions.buildPopup((UiActionGroup)action, focusedComponent).show(invoker, 0, (int)bounds.getMaxY());
          }

        }
      }.queue();
    }
    else {
      execute(action, Place.IN_PLACE, focusedComponent, null, onExecuted);
    }
  }


  public final UiActionEvent updateNow(final UiAction action, final Place place, final JComponent focusedComponent)
  {
    // A non-Awt action may only be updated while read access is allowed.
    assert isPureUiAction(action) || isReadAllowed();

    UiActionEventImpl e = new UiActionEventImpl(action, myApp, this, place);

    // An AppFrameAction with no explicit focus target and no active frame is returned disabled,
    // and its update is never called.
    if (focusedComponent == null && action instanceof AppFrameAction && !isAppFrameActive()) {
      e.setEnabled(false);
      return e;
    }

    try {
      myEnforcedFocusedComponent = focusedComponent;
      action.update(e);
      return e;
    }
    finally {
      myEnforcedFocusedComponent = null;
    }


  }

  private boolean isPureUiAction(final UiAction action) {
    return action instanceof UiDispatch.Awt;
  }

  private boolean isReadAllowed() {
    return myApp.getProcessor().isReadAllowed();
  }


  public AppFrame[] getFrames() {
    return ApplicationImpl.getAppFrames();
  }

  /**
   * Order of precedence: the enforced component, the permanent focus owner, the focus owner, the
   * focused window, then null.
   */
  public Component getFocusedComponent() {
    if (myEnforcedFocusedComponent != null) {
      return myEnforcedFocusedComponent;
    }

    KeyboardFocusManager manager = getFocusManager();
    if (manager.getPermanentFocusOwner() != null) {
      return manager.getPermanentFocusOwner();
    }

    if (manager.getFocusOwner() != null) {
      return manager.getFocusOwner();
    }
    else if (manager.getFocusedWindow() != null) {
      return manager.getFocusedWindow();
    }
    return null;
  }

  public void setCurrentPopup(final PopupMenuImpl popup) {
    myCurrentPopup = popup;
  }


  boolean isPopupShowing() {
    return myCurrentPopup != null;
  }

  public final Object getData(final DataKey key) {
    final Component comp = getFocusedComponent();
    if (comp == null) return null;

    // The first non-null answer wins while walking up the parents. For example, if a panel returns
    // null and its enclosing frame (an AppFrame is a DataProvider) returns a value, the frame's
    // value is used.
    for (Component eachParent = comp; eachParent != null; eachParent = eachParent.getParent()) {
      if (eachParent instanceof DataProvider) {
        final Object data = ((DataProvider)eachParent).getData(key);
        if (data != null) return data;
      }
    }

    return null;
  }

  public void addIdleListener(final IdleListener listener, final Disposable parent) {
    myQueue.addIdleListener(listener, parent);
  }

  public boolean isIdlingNow() {
    return myQueue.isIdling();
  }
}
