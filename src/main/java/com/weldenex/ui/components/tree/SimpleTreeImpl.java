package com.weldenex.ui.components.tree;

import com.weldenex.ui.components.tree.checked.CheckboxInjector;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree over a SimpleTreeModel; a CheckboxInjector adds check boxes to its rows.
 */
public class SimpleTreeImpl extends JTree {
    private CheckboxInjector myInjector;

    public SimpleTreeImpl(SimpleTreeModel model, boolean rootVisible, String name) {
        super(model);
        setName(name);
        setRootVisible(rootVisible);
        setShowsRootHandles(!rootVisible);
        final DefaultTreeCellRenderer text = new DefaultTreeCellRenderer();
        final JCheckBox check = new JCheckBox();
        check.setOpaque(false);
        setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                Boolean checked = myInjector == null ? null : myInjector.getCheck(value);
                if (checked == null) {
                    return text.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                }
                check.setText(value.toString());
                check.setSelected(checked.booleanValue());
                return check;
            }
        });
    }

    public void setRendererLayoutInjector(CheckboxInjector injector) {
        myInjector = injector;
    }

    public void rebuild(boolean keepSelection) {
        Object selected = keepSelection && getSelectionPath() != null
                ? ((SimpleTreeNode) getSelectionPath().getLastPathComponent()).getElement() : null;
        ((SimpleTreeModel) getModel()).rebuild();
        update();
        if (selected != null) select(selected);
    }

    /**
     * Selects the node of the element, if it is a child of the root.
     */
    public void select(Object element) {
        SimpleTreeNode root = (SimpleTreeNode) getModel().getRoot();
        for (int i = 0; i < root.getChildren().size(); i++) {
            SimpleTreeNode each = (SimpleTreeNode) root.getChildren().get(i);
            if (element.equals(each.getElement())) {
                setSelectionPath(new TreePath(new Object[]{root, each}));
            }
        }
    }

    /**
     * Refreshes the text of every node.
     */
    public void update() {
        update((SimpleTreeNode) getModel().getRoot());
        repaint();
    }

    private void update(SimpleTreeNode node) {
        node.update();
        for (int i = 0; i < node.getChildren().size(); i++) {
            update((SimpleTreeNode) node.getChildren().get(i));
        }
    }
}
