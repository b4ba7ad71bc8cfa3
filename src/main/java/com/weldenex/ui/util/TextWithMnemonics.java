/*
 * Strips the ampersand markers from a label and keeps the key code of the first marked letter, for
 * use as a mnemonic.
 */
package com.weldenex.ui.util;

import java.awt.event.KeyEvent;

/**
 * Text where "&" marks the mnemonic letter: "&File" is "File" with mnemonic F; "&&" is a plain "&".
 */
public class TextWithMnemonics {
    private final String myText;
    private final Integer myMnemonicCode;

    public TextWithMnemonics(String text) {
        StringBuffer plain = new StringBuffer();
        Integer code = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A trailing '&' with nothing after it stays literal, so "A&" keeps the text "A&" and
            // has no mnemonic.
            if (c == '&' && i + 1 < text.length()) {
                c = text.charAt(++i);
                // Only the first marked letter sets the code: "&a&b" gives the text "ab" and the
                // code of 'a'.
                if (c != '&' && code == null) code = new Integer(KeyEvent.getExtendedKeyCodeForChar(c));
            }
            plain.append(c);
        }
        myText = plain.toString();
        myMnemonicCode = code;
    }

    public String getText() {
        return myText;
    }

    public boolean hasMnemonic() {
        return myMnemonicCode != null;
    }

    public Integer getMnemonicCode() {
        return myMnemonicCode;
    }
}
