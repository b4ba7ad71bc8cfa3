package com.weldenex.ui.util;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Text forms of key strokes.
 */
public class AcceleratorUtil {
    /**
     * The form KeyStroke.getKeyStroke(String) reads back, e.g. "ctrl shift pressed S".
     */
    public static String getText(KeyStroke stroke) {
        return stroke.toString();
    }

    /**
     * The form menus and tooltips show, e.g. "Ctrl+Shift+S".
     */
    public static String getPresentableText(KeyStroke stroke) {
        String modifiers = InputEvent.getModifiersExText(stroke.getModifiers());
        String key = stroke.getKeyCode() == KeyEvent.VK_UNDEFINED
                ? String.valueOf(stroke.getKeyChar()) : KeyEvent.getKeyText(stroke.getKeyCode());
        return modifiers.length() == 0 ? key : modifiers + "+" + key;
    }
}
