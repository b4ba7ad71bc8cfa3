/*
 * Stand-in for the commercial Alloy look and feel (see AlloyLookAndFeel): a Metal theme made of a
 * font theme and a set of colours.
 */
package com.incors.plaf.alloy;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class AlloyTheme extends DefaultMetalTheme {
    private final AlloyFontTheme myFontTheme;
    private final ColorUIResource myContrast;
    private final ColorUIResource myStandard;
    private final ColorUIResource mySelection;
    private final ColorUIResource myRollover;

    protected AlloyTheme(Color contrast, Color standard, Color selection, Color rollover, AlloyFontTheme fontTheme) {
        myContrast = new ColorUIResource(contrast);
        myStandard = new ColorUIResource(standard);
        mySelection = new ColorUIResource(selection);
        myRollover = new ColorUIResource(rollover);
        myFontTheme = fontTheme;
    }

    public String getName() {
        return "Alloy";
    }

    public AlloyFontTheme getFontTheme() {
        return myFontTheme;
    }

    protected ColorUIResource getPrimary1() {
        return new ColorUIResource(myContrast.darker());
    }

    protected ColorUIResource getPrimary2() {
        return mySelection;
    }

    protected ColorUIResource getPrimary3() {
        return myRollover;
    }

    protected ColorUIResource getSecondary1() {
        return new ColorUIResource(myStandard.darker().darker());
    }

    protected ColorUIResource getSecondary2() {
        return new ColorUIResource(myStandard.darker());
    }

    protected ColorUIResource getSecondary3() {
        return myStandard;
    }

    public FontUIResource getControlTextFont() {
        return myFontTheme.getControlTextFont();
    }

    public FontUIResource getSystemTextFont() {
        return myFontTheme.getSystemTextFont();
    }

    public FontUIResource getUserTextFont() {
        return myFontTheme.getUserTextFont();
    }

    public FontUIResource getMenuTextFont() {
        return myFontTheme.getMenuTextFont();
    }

    public FontUIResource getWindowTitleFont() {
        return myFontTheme.getWindowTitleFont();
    }

    public FontUIResource getSubTextFont() {
        return myFontTheme.getSubTextFont();
    }
}
