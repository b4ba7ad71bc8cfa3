package com.weldenex.ui.components;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Lays components out top to bottom, each as wide as the box, with a gap between them.
 */
public class VerticalBox {
    private final JPanel myPanel = new JPanel(new GridBagLayout());
    private final JPanel myFiller = new NonOpaquePanel();
    private final int myGap;
    private int myCount;

    public VerticalBox() {
        this(4);
    }

    public VerticalBox(int gap) {
        myGap = gap;
        myPanel.setOpaque(false);
    }

    public void addNext(Component component) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = myCount++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(c.gridy == 0 ? 0 : myGap, 0, 0, 0);
        myPanel.remove(myFiller);
        myPanel.add(component, c);
        GridBagConstraints rest = new GridBagConstraints();
        rest.gridy = myCount;
        rest.weighty = 1;
        myPanel.add(myFiller, rest);
    }

    public JComponent getComponent() {
        return myPanel;
    }
}
