package com.weldenex.ui.util;

import java.awt.Dimension;

public class Layout {
    /**
     * The size, grown where needed to the minimum.
     */
    public static Dimension notLess(Dimension size, Dimension min) {
        // Size 100x50 with minimum 80x60 gives 100x60.
        return new Dimension(Math.max(size.width, min.width), Math.max(size.height, min.height));
    }
}
