package com.weldenex.ui.components;

import java.awt.Point;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Undecorated window with a thin border.
 */
public class PopupWindow extends JDialog {
    private PopupWindow(Window owner) {
        super(owner);
        setUndecorated(true);
    }

    public static PopupWindow create(Window owner) {
        return new PopupWindow(owner);
    }

    public void setContent(JComponent content) {
        content.setBorder(BorderFactory.createLineBorder(java.awt.Color.gray));
        setContentPane(content);
    }

    /**
     * Shows the popup just below the window, as wide as the window when stretch is set.
     */
    public void showUnderneathOf(Window window, boolean stretch) {
        pack();
        Point location = window.getLocationOnScreen();
        if (stretch) setSize(window.getWidth(), getHeight());
        setLocation(location.x, location.y + window.getHeight());
        setVisible(true);
    }
}
