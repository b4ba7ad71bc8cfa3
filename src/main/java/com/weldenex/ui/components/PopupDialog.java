package com.weldenex.ui.components;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class PopupDialog {
    /**
     * The bold title line of a popup.
     */
    public static class Header extends JLabel {
        public Header(String text) {
            super(text);
            setFont(getFont().deriveFont(Font.BOLD));
            setBorder(getHeaderBorder());
        }

        public static Border getHeaderBorder() {
            return BorderFactory.createEmptyBorder(4, 6, 4, 6);
        }
    }
}
