/*
 * Stand-in for the commercial Alloy look and feel (see AlloyLookAndFeel): a theme from the given
 * colours and fonts.
 */
package com.incors.plaf.alloy.themes.custom;

import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyTheme;

import java.awt.Color;

public class CustomThemeFactory {
    public static AlloyTheme createTheme(Color contrast, Color standard, Color desktop, Color selection, Color rollover,
                                         Color highlight, AlloyFontTheme fontTheme) {
        return new AlloyTheme(contrast, standard, selection, rollover, fontTheme) {
        };
    }
}
