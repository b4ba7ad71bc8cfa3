/*
 * install() replaces the current RepaintManager with one that checks each component marked invalid
 * or dirty before passing it on. A warning with a stack trace is logged when that happens off the
 * event dispatch thread to a showing component. The repaint goes ahead in either case.
 */
package com.weldenex.platform.ui.view.impl;

import com.weldenex.log.Logger;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Logs Swing components repainted off the event dispatch thread.
 */
class ThreadViolationCheck {
    private static final Logger LOG = Logger.getInstance("#com.weldenex.platform.ui.view.impl.ThreadViolationCheck");

    static void install() {
        RepaintManager.setCurrentManager(new RepaintManager() {
            public synchronized void addInvalidComponent(JComponent component) {
                check(component);
                super.addInvalidComponent(component);
            }

            public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
                check(component);
                super.addDirtyRegion(component, x, y, w, h);
            }
        });
    }

    private static void check(JComponent component) {
        // Components that are not showing yet, such as ones still being built, may be changed on
        // any thread without a warning.
        if (!SwingUtilities.isEventDispatchThread() && component.isShowing()) {
            // The new Throwable records the stack of the code that changed the component.
            LOG.warn("Swing component changed outside the event dispatch thread: " + component.getClass().getName(), new Throwable());
        }
    }
}
