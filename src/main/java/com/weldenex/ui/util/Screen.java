package com.weldenex.ui.util;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Screen geometry.
 */
public class Screen {
    /**
     * The usable screen area, less the margins.
     */
    public static Rectangle getScreenRectangle(int xMargin, int yMargin) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Margins 10 and 20 on a 1000x800 area at 0,0 give 10,20,980,760.
        return new Rectangle(screen.x + xMargin, screen.y + yMargin, screen.width - 2 * xMargin, screen.height - 2 * yMargin);
    }

    public static Rectangle centerToScreen(Rectangle rectangle) {
        return centerToRectangle(rectangle, getScreenRectangle(0, 0));
    }

    /**
     * Centers the rectangle on the window, or on the screen where there is no window.
     */
    public static Rectangle centerTo(Rectangle rectangle, Window window) {
        return window == null ? centerToScreen(rectangle) : centerToRectangle(rectangle, window.getBounds());
    }

    public static Rectangle centerToRectangle(Rectangle rectangle, Rectangle target) {
        // A 200x100 rectangle on 0,0,1000x800 lands at 400,350; a larger rectangle gets a negative
        // offset.
        return new Rectangle(target.x + (target.width - rectangle.width) / 2, target.y + (target.height - rectangle.height) / 2,
                rectangle.width, rectangle.height);
    }
}
