package com.weldenex.ui.components.node;

/**
 * A tree node whose text is built from fragments.
 */
public class ColoredNode {
    private final StringBuffer myText = new StringBuffer();

    public void clearText() {
        myText.setLength(0);
    }

    public void addPlainText(String text) {
        myText.append(text);
    }

    /**
     * Refreshes the text; returns true when the node has something to show.
     */
    public boolean update() {
        return myText.length() > 0;
    }

    public String toString() {
        return myText.toString();
    }
}
