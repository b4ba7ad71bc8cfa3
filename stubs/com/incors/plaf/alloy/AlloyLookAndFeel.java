/*
 * Stand-in for the commercial Alloy look and feel, which no registry serves: Swing's Metal look
 * and feel with the fonts and colours of the given theme. Only what the project calls is here.
 */
package com.incors.plaf.alloy;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
    public AlloyLookAndFeel(AlloyTheme theme) {
        setCurrentTheme(theme);
    }

    public String getName() {
        return "Alloy";
    }

    public String getID() {
        return "Alloy";
    }
}
