package com.weldenex.ui.components;

import com.weldenex.ui.util.TextWithMnemonics;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A component with a label above it; "&" in the label marks the mnemonic that focuses it.
 */
public class LabeledComponent extends NonOpaquePanel {
    public LabeledComponent(String label, JComponent component) {
        super(new BorderLayout(0, 2));
        TextWithMnemonics text = new TextWithMnemonics(label);
        JLabel jLabel = new JLabel(text.getText());
        if (text.hasMnemonic()) jLabel.setDisplayedMnemonic(text.getMnemonicCode().intValue());
        jLabel.setLabelFor(component);
        add(jLabel, BorderLayout.NORTH);
        add(component, BorderLayout.CENTER);
    }
}
