package com.weldenex.ui.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

public class ComponentUtil {
    /**
     * Takes the component out of the focus cycle, so it draws no focus margin.
     */
    public static void removeFocusMargin(JComponent component) {
        component.setFocusable(false);
        if (component instanceof AbstractButton) ((AbstractButton) component).setFocusPainted(false);
    }

    public static void removeFocusMarginRecursively(Container container) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) removeFocusMargin((JComponent) children[i]);
            if (children[i] instanceof Container) removeFocusMarginRecursively((Container) children[i]);
        }
    }
}
