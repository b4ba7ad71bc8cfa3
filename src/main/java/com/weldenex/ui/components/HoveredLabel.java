package com.weldenex.ui.components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A link-like label: underlined while the mouse is over it, and activated by a click.
 */
public abstract class HoveredLabel extends JLabel {
    private final String myText;

    protected HoveredLabel(String text) {
        myText = text;
        setForeground(Color.blue.darker());
        setHovered(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                setHovered(true);
            }

            public void mouseExited(MouseEvent e) {
                setHovered(false);
            }

            public void mouseClicked(MouseEvent e) {
                if (isActive()) activated();
            }
        });
    }

    private void setHovered(boolean hovered) {
        setText(hovered ? "<html><u>" + myText + "</u></html>" : myText);
    }

    protected abstract boolean isActive();

    protected abstract void activated();

    /**
     * Reacts to clicks whether or not its window is active.
     */
    public abstract static class EvenWhenInactive extends HoveredLabel {
        public EvenWhenInactive(String text) {
            super(text);
        }

        protected boolean isActive() {
            return true;
        }
    }
}
