package com.weldenex.ui.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Button mouse handling for a plain component: hover, press, and execute on a release inside.
 */
public abstract class BaseButtonBehavior {
    private final JComponent myComponent;
    private boolean myHovered;
    private boolean myPressed;
    private boolean mySelected;

    public BaseButtonBehavior(JComponent component) {
        myComponent = component;
        component.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                setHovered(true);
            }

            public void mouseExited(MouseEvent e) {
                setHovered(false);
            }

            public void mousePressed(MouseEvent e) {
                myPressed = true;
                myComponent.repaint();
            }

            public void mouseReleased(MouseEvent e) {
                boolean wasPressed = myPressed;
                myPressed = false;
                myComponent.repaint();
                if (wasPressed && myHovered) execute();
            }
        });
    }

    protected abstract void execute();

    public void setHovered(boolean hovered) {
        myHovered = hovered;
        myComponent.repaint();
    }

    public boolean isHovered() {
        return myHovered;
    }

    public boolean isPressed() {
        return myPressed || mySelected;
    }

    public void setSelected(boolean selected) {
        mySelected = selected;
        myComponent.repaint();
    }
}
