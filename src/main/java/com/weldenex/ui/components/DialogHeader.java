package com.weldenex.ui.components;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Painting of the line under a dialog header.
 */
public class DialogHeader {
    public static void paintSeparator(Graphics g, JComponent component, boolean top) {
        int y = top ? 0 : component.getHeight() - 1;
        g.setColor(Color.gray);
        g.drawLine(0, y, component.getWidth(), y);
    }
}
