package com.weldenex.ui.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A horizontal line of one colour.
 */
public class Separator extends JComponent {
    private final Color myColor;

    public Separator(Color color) {
        myColor = color;
        setPreferredSize(new Dimension(1, 1));
    }

    protected void paintComponent(Graphics g) {
        g.setColor(myColor);
        g.drawLine(0, 0, getWidth(), 0);
    }
}
