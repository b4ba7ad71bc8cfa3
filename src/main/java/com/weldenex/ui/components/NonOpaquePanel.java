package com.weldenex.ui.components;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panel that lets its parent's background show through.
 */
public class NonOpaquePanel extends JPanel {
    public NonOpaquePanel() {
        this(new FlowLayout());
    }

    public NonOpaquePanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }
}
