package com.weldenex.ui.components.tree.checked;

import com.weldenex.ui.components.node.ColoredNode;
import com.weldenex.ui.components.tree.SimpleTreeImpl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * Puts a check box in front of the rows of a tree; a click or the space bar toggles it.
 */
public abstract class CheckboxInjector {
    private final SimpleTreeImpl myTree;

    public CheckboxInjector(SimpleTreeImpl tree, boolean toggleable) {
        myTree = tree;
        if (!toggleable) return;
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                toggle(myTree.getPathForLocation(e.getX(), e.getY()));
            }
        });
        tree.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) toggle(myTree.getSelectionPath());
            }
        });
    }

    private void toggle(TreePath path) {
        if (path == null || getCheck(path.getLastPathComponent()) == null) return;
        toggleCheck((ColoredNode) path.getLastPathComponent());
        myTree.repaint();
    }

    /**
     * Null where the row has no check box.
     */
    public Boolean getCheck(Object node) {
        return node instanceof ColoredNode ? isChecked((ColoredNode) node) : null;
    }

    protected abstract Boolean isChecked(ColoredNode node);

    protected abstract void toggleCheck(ColoredNode node);
}
