/*
 * Replaces the AWT event queue to add idle tracking and to route key presses through the view
 * manager's actions. Activity events restart an idle timer and end an idle state. When the timer's
 * onTimer runs, the queue enters idle and notifies each IdleListener. While the app frame is
 * visible and no popup is showing, a key press goes to executeAction with a callback that reposts
 * a marked copy, and that copy then dispatches normally.
 */
package com.weldenex.platform.ui.view.impl;

import com.weldenex.log.Logger;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;
import com.weldenex.platform.windowSystem.IdleListener;
import com.weldenex.util.async.Timer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

public class AppEventQueue extends EventQueue {
    private static final Logger LOG = Logger.getInstance("#com.weldenex.platform.ui.view.impl.CommanderEventQueue");

    private ViewManagerImpl myViewManager;
    private static boolean myLog;
    private Set myListeners = new HashSet();

    private boolean myIdlingNow;
    /**
     * onTimer fires idle-entered only on the transition, so repeated ticks while idle notify
     * listeners once.
     */
    private Timer myIdleTimer = new Timer("EventQueueIdleTimer", 500) {
        protected void onTimer() {
            if (!isIdling()) {
                setIdlingNow(true);
                fireIdleEntered();
            }
        }
    };

    public AppEventQueue(ViewManagerImpl viewManager) {
        myViewManager = viewManager;


        myIdleTimer.resume();
    }

    protected void dispatchEvent(final AWTEvent event) {
        // Idle bookkeeping runs before dispatch, so listeners see idle exit before the event that
        // ended it is handled.
        if (isActivityEvent(event)) {
            myIdleTimer.restart();
            if (isIdling()) {
                setIdlingNow(false);
                fireIdleExited();
            }
        }
        try {
            // MyKeyEvent copies are excluded here, which keeps a reposted key from going back
            // through executeAction in a loop.
            if (event.getID() == KeyEvent.KEY_PRESSED &&
                !(event instanceof MyKeyEvent) &&
                myViewManager.isAppFrameVisible() &&
                !myViewManager.isPopupShowing()) {
                final KeyEvent keyEvent = (KeyEvent) event;

                myViewManager.executeAction(keyEvent, new Runnable() {
                    public void run() {
                        redispatch(keyEvent);
                    }
                });
            } else {
                super.dispatchEvent(event);
            }
        } catch (Throwable t) {
            LOG.error(t);
        }
    }

    private boolean isActivityEvent(AWTEvent event) {
        final int id = event.getID();
        // Only clicks, presses, releases, drags, wheel and key events count as activity. Plain
        // mouse moves, enters and exits do not end idleness.
        return id == MouseEvent.MOUSE_CLICKED |
               id == MouseEvent.MOUSE_PRESSED |
               id == MouseEvent.MOUSE_RELEASED |
               id == MouseEvent.MOUSE_DRAGGED |
               id == MouseEvent.MOUSE_WHEEL |
               id == KeyEvent.KEY_TYPED |
               id == KeyEvent.KEY_PRESSED |
               id == KeyEvent.KEY_RELEASED;
    }

    /**
     * May run on any thread; off the event dispatch thread, the repost is deferred with
     * invokeLater.
     */
    private void redispatch(final KeyEvent event) {
        if (SwingUtilities.isEventDispatchThread()) {
            postCopy(event);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    postCopy(event);
                }
            });
        }
    }

    private void fireIdleEntered() {
        // Listeners are copied to an array first, so one removed during notification does not
        // disturb the iteration.
        IdleListener[] all = (IdleListener[]) myListeners.toArray(new IdleListener[myListeners.size()]);
        for (int i = 0; i < all.length; i++) {
            IdleListener each = all[i];
            each.idleStateEntered();
        }
    }

    private void fireIdleExited() {
        IdleListener[] all = (IdleListener[]) myListeners.toArray(new IdleListener[myListeners.size()]);
        for (int i = 0; i < all.length; i++) {
            IdleListener each = all[i];
            each.idleStateExited();
        }
    }

    /**
     * The listener stays registered until parent is disposed through Disposer, which runs the
     * removal below.
     */
    public void addIdleListener(final IdleListener listener, Disposable parent) {
        myListeners.add(listener);
        Disposer.register(parent, new Disposable() {
            public void dispose() {
                myListeners.remove(listener);
            }
        });
    }

    private void postCopy(KeyEvent event) {
        // The copy keeps the source, id, modifiers, key code, char and location but takes the
        // current time. super.postEvent queues it, and dispatchEvent later sends it straight to
        // normal dispatch.
        KeyEvent copy = new MyKeyEvent((Component) event.getSource(), event.getID(), System.currentTimeMillis(), event.getModifiersEx(),
                event.getKeyCode(), event.getKeyChar(), event.getKeyLocation());
        super.postEvent(copy);
    }


    public boolean isIdling() {
        return isIdlingNow();
    }

    public boolean isIdlingNow() {
        return myIdlingNow;
    }

    public void setIdlingNow(boolean idlingNow) {
        myIdlingNow = idlingNow;
    }

    /**
     * Marker subclass: its type alone tells dispatchEvent that a key event is a repost.
     */
    private static class MyKeyEvent extends KeyEvent {
        public MyKeyEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar, int keyLocation) {
            super(source, id, when, modifiers, keyCode, keyChar, keyLocation);
        }

        public MyKeyEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar) {
            super(source, id, when, modifiers, keyCode, keyChar);
        }

        public MyKeyEvent(Component source, int id, long when, int modifiers, int keyCode) {
            super(source, id, when, modifiers, keyCode);
        }
    }

    public static void log() {
        myLog = true;
    }
}
