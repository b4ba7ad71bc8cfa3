/*
 * Ties an Activatable to a component's visibility: Connect.byComponent listens for showing changes
 * and calls showNotify or hideNotify, and the listener is removed when the parent Disposable is
 * disposed.
 */
package com.weldenex.util.async;

import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;

/**
 * Something that works only while a component is showing.
 */
public interface Activatable {
    void showNotify();

    void hideNotify();

    public static class Connect {
        /**
         * Activates the target while the component is showing; the link goes away with the parent.
         */
        public static void byComponent(final JComponent component, final Activatable target, Disposable parent) {
            final HierarchyListener listener = new HierarchyListener() {
                public void hierarchyChanged(HierarchyEvent e) {
                    // Hierarchy events also report parent and displayability changes; only a
                    // change of the showing state matters here.
                    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) return;
                    if (component.isShowing()) {
                        target.showNotify();
                    } else {
                        target.hideNotify();
                    }
                }
            };
            component.addHierarchyListener(listener);
            // The listener fires only on later changes, so a component that is already showing
            // activates the target at once.
            if (component.isShowing()) target.showNotify();
            Disposer.register(parent, new Disposable() {
                public void dispose() {
                    component.removeHierarchyListener(listener);
                }
            });
        }
    }
}
