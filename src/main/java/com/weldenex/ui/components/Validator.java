package com.weldenex.ui.components;

import java.awt.Color;

import javax.swing.JTextArea;

/**
 * The area of a dialog that lists what is wrong with its input.
 */
public class Validator {
    private final JTextArea myText;

    public Validator(InitialSize size) {
        myText = new JTextArea(size.myRows, size.myColumns);
        myText.setEditable(false);
        myText.setOpaque(false);
        myText.setForeground(Color.red.darker());
    }

    public boolean isEmpty() {
        return myText.getText().length() == 0;
    }

    public void append(String message) {
        myText.append(isEmpty() ? message : "\n" + message);
    }

    public void clear() {
        myText.setText("");
    }

    JTextArea getComponent() {
        return myText;
    }

    public static class InitialSize {
        private final int myColumns;
        private final int myRows;

        public InitialSize(int columns, int rows) {
            myColumns = columns;
            myRows = rows;
        }
    }
}
