package com.weldenex.ui.components.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Blank icon of another icon's size, to keep labels aligned.
 */
public class EmptyIcon implements Icon {
    private final int myWidth;
    private final int myHeight;

    public EmptyIcon(Icon sizeOf) {
        myWidth = sizeOf == null ? 0 : sizeOf.getIconWidth();
        myHeight = sizeOf == null ? 0 : sizeOf.getIconHeight();
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    public int getIconWidth() {
        return myWidth;
    }

    public int getIconHeight() {
        return myHeight;
    }
}
