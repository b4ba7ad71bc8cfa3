/*
 * Stand-in for the commercial Alloy look and feel (see AlloyLookAndFeel): the fonts of a theme.
 */
package com.incors.plaf.alloy;

import javax.swing.plaf.FontUIResource;

public abstract class AlloyFontTheme {
    public abstract FontUIResource getControlTextFont();

    public abstract FontUIResource getSystemTextFont();

    public abstract FontUIResource getUserTextFont();

    public abstract FontUIResource getMenuTextFont();

    public abstract FontUIResource getWindowTitleFont();

    public abstract FontUIResource getSubTextFont();
}
