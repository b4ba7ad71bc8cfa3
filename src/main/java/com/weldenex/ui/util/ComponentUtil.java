package com.weldenex.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ComponentUtil {
    /**
     * Takes the component out of the focus cycle, so it draws no focus margin.
     */
    public static void removeFocusMargin(JComponent component) {
        component.setFocusable(false);
        if (component instanceof AbstractButton) ((AbstractButton) component).setFocusPainted(false);
    }

    /**
     * Only the children and their descendants change; the container itself keeps its focus
     * settings.
     */
    public static void removeFocusMarginRecursively(Container container) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) removeFocusMargin((JComponent) children[i]);
            if (children[i] instanceof Container) removeFocusMarginRecursively((Container) children[i]);
        }
    }

    /**
     * A dialog owned by the parent's window; closing it from its frame runs onClosing instead of
     * closing it.
     */
    public static JDialog createDialog(Component parent, final Runnable onClosing) {
        // With no parent, or no window ancestor, the dialog gets no owner window.
        Window owner = parent == null ? null : SwingUtilities2.getWindowFor(parent);
        // The cast picks the Frame constructor for the null owner.
        JDialog dialog = owner == null ? new JDialog((Frame) null) : new JDialog(owner);
        // Closing from the frame only calls onClosing, which must hide or dispose the dialog
        // itself.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onClosing.run();
            }
        });
        return dialog;
    }

    /**
     * A right-aligned row of buttons; the first is the dialog's default button.
     */
    public static JPanel createButtonRow(Action[] actions, JDialog dialog) {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; i < actions.length; i++) {
            JButton button = new JButton(actions[i]);
            buttons.add(button);
            // With an empty array no default button is set.
            if (i == 0) dialog.getRootPane().setDefaultButton(button);
        }
        return buttons;
    }
}
