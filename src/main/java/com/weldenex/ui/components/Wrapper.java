package com.weldenex.ui.components;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * Panel that holds one component.
 */
public class Wrapper extends NonOpaquePanel {
    public Wrapper(JComponent component, String constraint) {
        super(new BorderLayout());
        add(component, constraint);
    }

    /**
     * Keeps the component at its preferred height, at the top.
     */
    public static class North extends Wrapper {
        public North(JComponent component) {
            super(component, BorderLayout.NORTH);
        }
    }
}
