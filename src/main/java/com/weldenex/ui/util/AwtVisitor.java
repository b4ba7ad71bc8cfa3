package com.weldenex.ui.util;

import java.awt.Component;
import java.awt.Container;

/**
 * Visits a component and all components inside it; visit returning true stops the walk.
 */
public abstract class AwtVisitor {
    /**
     * The walk runs from this constructor, before subclass field initializers, and visits
     * depth-first, parent before children.
     */
    public AwtVisitor(Component root) {
        walk(root);
    }

    private boolean walk(Component component) {
        if (visit(component)) return true;
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                if (walk(children[i])) return true;
            }
        }
        return false;
    }

    public abstract boolean visit(Component component);
}
