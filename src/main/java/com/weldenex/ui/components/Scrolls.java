package com.weldenex.ui.components;

import java.awt.Component;

import javax.swing.JScrollPane;

public class Scrolls extends JScrollPane {
    public Scrolls(Component view) {
        super(view);
    }
}
