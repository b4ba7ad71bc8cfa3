/*
 * Builds an Alloy theme from the glass theme with custom colors and a font theme. The glass font
 * theme is wrapped so that most fonts pass through unchanged. The result and six colors go to the
 * custom theme factory, whose theme UiSettings installs.
 */
package com.weldenex.platform.ui;

import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.themes.custom.CustomThemeFactory;
import com.incors.plaf.alloy.themes.glass.GlassTheme;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

public class AlloyAquaTheme {
    public static AlloyTheme create() {
        AlloyTheme theme = new GlassTheme();

        final AlloyFontTheme originalFontTheme = theme.getFontTheme();
        // The menu font is derived once, as a plain-style copy of the glass menu font, and shared
        // by every getMenuTextFont call.
        final FontUIResource menuFont = new FontUIResource(originalFontTheme.getMenuTextFont().deriveFont(Font.PLAIN));
        AlloyFontTheme fontTheme = new AlloyFontTheme() {
            public FontUIResource getControlTextFont() {
                return originalFontTheme.getControlTextFont();
            }

            public FontUIResource getSystemTextFont() {
                return originalFontTheme.getSystemTextFont();
            }

            // User text here and sub text below both reuse the glass system text font instead of
            // their own fonts.
            public FontUIResource getUserTextFont() {
                return originalFontTheme.getSystemTextFont();
            }

            public FontUIResource getMenuTextFont() {
                return menuFont;
            }

            public FontUIResource getWindowTitleFont() {
                return originalFontTheme.getWindowTitleFont();
            }

            public FontUIResource getSubTextFont() {
                return originalFontTheme.getSystemTextFont();
            }

        };

        Color contrast = new Color(148, 181, 224);
        Color standard = new Color(238, 236, 232);
        Color desktop = new Color(184, 196, 206);
        Color selection = new Color(108, 170, 214);
        Color rollover = new Color(121, 192, 255);
        // Highlight reuses the selection color, so both arguments carry the same RGB value.
        Color highlight = selection;
        return CustomThemeFactory.createTheme(
                contrast,
                standard,
                desktop,
                selection,
                rollover,
                highlight,
                fontTheme);
    }


}
