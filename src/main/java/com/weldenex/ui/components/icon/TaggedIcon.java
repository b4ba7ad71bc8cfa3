package com.weldenex.ui.components.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon with a small tag icon painted over its lower right corner.
 */
public class TaggedIcon implements Icon {
    private final Icon myIcon;
    private final Icon myTag;

    public TaggedIcon(Icon icon, Icon tag) {
        myIcon = icon;
        myTag = tag;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (myIcon != null) myIcon.paintIcon(c, g, x, y);
        if (myTag != null) {
            myTag.paintIcon(c, g, x + getIconWidth() - myTag.getIconWidth(), y + getIconHeight() - myTag.getIconHeight());
        }
    }

    public int getIconWidth() {
        return Math.max(myIcon == null ? 0 : myIcon.getIconWidth(), myTag == null ? 0 : myTag.getIconWidth());
    }

    public int getIconHeight() {
        return Math.max(myIcon == null ? 0 : myIcon.getIconHeight(), myTag == null ? 0 : myTag.getIconHeight());
    }
}
