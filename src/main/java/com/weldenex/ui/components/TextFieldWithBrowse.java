package com.weldenex.ui.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Text field with a "..." button that asks for a value.
 */
public abstract class TextFieldWithBrowse extends NonOpaquePanel {
    private final JTextField myField;

    protected TextFieldWithBrowse(int columns) {
        super(new BorderLayout(2, 0));
        myField = new JTextField(columns);
        JButton browse = new JButton("...");
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onBrowse(new BrowserResponse() {
                    public void finished(String value) {
                        if (value != null) setText(value, true);
                    }
                });
            }
        });
        add(myField, BorderLayout.CENTER);
        add(browse, BorderLayout.EAST);
    }

    protected abstract void onBrowse(BrowserResponse response);

    /**
     * @param selectAll select the text, so typing replaces it
     */
    public void setText(String text, boolean selectAll) {
        myField.setText(text);
        if (selectAll) myField.selectAll();
    }

    public JTextField getField() {
        return myField;
    }

    /**
     * Gets the chosen value, or null where the choice was cancelled.
     */
    public interface BrowserResponse {
        void finished(String value);
    }

    /**
     * Field for a path.
     */
    public abstract static class ForAbstractPath extends TextFieldWithBrowse {
        public ForAbstractPath(int columns) {
            super(columns);
        }
    }
}
