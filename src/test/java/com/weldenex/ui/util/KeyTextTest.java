/*
 * Checks that AcceleratorUtil's stored text for a stroke parses back to the same KeyStroke and has
 * a readable form, and how TextWithMnemonics reads & markers.
 */
package com.weldenex.ui.util;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import junit.framework.TestCase;

public class KeyTextTest extends TestCase {
    public void testStoredStrokeTextReadsBackAndShowsReadably() {
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        assertEquals(stroke, KeyStroke.getKeyStroke(AcceleratorUtil.getText(stroke)));
        assertEquals("Ctrl+Shift+S", AcceleratorUtil.getPresentableText(stroke));
        assertEquals("F1", AcceleratorUtil.getPresentableText(KeyStroke.getKeyStroke("F1")));
    }

    public void testMnemonicText() {
        // "&&" stands for a literal ampersand, and a single & marks the next letter, here E, as
        // the mnemonic.
        TextWithMnemonics text = new TextWithMnemonics("Save && &Exit");
        assertEquals("Save & Exit", text.getText());
        assertEquals(KeyEvent.VK_E, text.getMnemonicCode().intValue());
        assertFalse(new TextWithMnemonics("About").hasMnemonic());
    }
}
