package com.weldenex.ui.util;

import javax.swing.JComponent;

public class FocusUtil {
    /**
     * Brings the component's window to front and gives the component the focus.
     */
    public static void focus(JComponent component) {
        java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(component);
        // Window is null while the component sits in no window; focus is still requested.
        if (window != null) window.toFront();
        component.requestFocusInWindow();
    }
}
