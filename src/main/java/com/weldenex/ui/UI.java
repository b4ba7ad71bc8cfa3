package com.weldenex.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Colours and borders of the current look and feel.
 */
public class UI {
    public static class Defaults {
        public static Color getToolbarSeparatorColor() {
            return color("Separator.foreground", Color.gray);
        }

        public static Color getMenuSelectionBg() {
            return color("MenuItem.selectionBackground", new Color(184, 207, 229));
        }

        public static Color getDialogHeaderBg() {
            return color("Panel.background", Color.white).brighter();
        }

        public static Color getErrorFg() {
            return Color.red.darker();
        }

        public static Color getWarningFg() {
            return new Color(160, 110, 0);
        }

        public static Color getListBg() {
            return color("List.background", Color.white);
        }

        public static Border getDialogContentBorder(boolean withTop) {
            return BorderFactory.createEmptyBorder(withTop ? 8 : 0, 8, 8, 8);
        }

        private static Color color(String key, Color defaultColor) {
            Color color = UIManager.getColor(key);
            return color != null ? color : defaultColor;
        }
    }

    public static class LaF {
        public static boolean isAqua() {
            return "Aqua".equals(UIManager.getLookAndFeel().getID());
        }

        public static Color getMenuPanelStrikeout() {
            return Defaults.color("controlShadow", Color.gray);
        }
    }
}
