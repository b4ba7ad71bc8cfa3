package com.weldenex.ui.components;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only text of several lines that looks like a label.
 */
public class MultilineLabel extends JTextArea {
    public MultilineLabel(String text) {
        this(text, true);
    }

    /**
     * @param opaque whether the label paints its background
     */
    public MultilineLabel(String text, boolean opaque) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setOpaque(opaque);
        setFont(UIManager.getFont("Label.font"));
        setBackground(UIManager.getColor("Label.background"));
    }
}
