/*
 * Stand-in for the commercial Alloy look and feel (see AlloyLookAndFeel): the "glass" theme, with
 * Metal's default fonts in plain style and blue-grey colours.
 */
package com.incors.plaf.alloy.themes.glass;

import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyTheme;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class GlassTheme extends AlloyTheme {
    public GlassTheme() {
        super(new Color(140, 160, 190), new Color(236, 236, 236), new Color(120, 160, 210), new Color(170, 200, 240), new DefaultFonts());
    }

    private static class DefaultFonts extends AlloyFontTheme {
        private final DefaultMetalTheme myMetal = new DefaultMetalTheme();

        private FontUIResource plain(FontUIResource font) {
            return new FontUIResource(font.deriveFont(Font.PLAIN));
        }

        public FontUIResource getControlTextFont() {
            return plain(myMetal.getControlTextFont());
        }

        public FontUIResource getSystemTextFont() {
            return plain(myMetal.getSystemTextFont());
        }

        public FontUIResource getUserTextFont() {
            return plain(myMetal.getUserTextFont());
        }

        public FontUIResource getMenuTextFont() {
            return myMetal.getMenuTextFont();
        }

        public FontUIResource getWindowTitleFont() {
            return myMetal.getWindowTitleFont();
        }

        public FontUIResource getSubTextFont() {
            return plain(myMetal.getSubTextFont());
        }
    }
}
