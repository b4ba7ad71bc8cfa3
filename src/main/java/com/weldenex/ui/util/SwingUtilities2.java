package com.weldenex.ui.util;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class SwingUtilities2 {
    /**
     * Always posts, even on the dispatch thread.
     */
    public static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Runs at once on the event dispatch thread and posts it there from any other thread;
     * alwaysLater posts it from the event dispatch thread too.
     */
    public static void invokeLaterIfNotDispatch(Runnable runnable, boolean alwaysLater) {
        if (!alwaysLater && SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    public static Window getWindowFor(Component component) {
        // A Window is its own answer; a component in no window gives null.
        return component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
    }
}
