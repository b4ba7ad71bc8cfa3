package com.weldenex.ui.components.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class SimpleTreeModel implements TreeModel {
    private final SimpleTreeNode myRoot;
    private final List myListeners = new ArrayList();

    public SimpleTreeModel(SimpleTreeNode root) {
        myRoot = root;
    }

    public Object getRoot() {
        return myRoot;
    }

    public Object getChild(Object parent, int index) {
        return ((SimpleTreeNode) parent).getChildren().get(index);
    }

    public int getChildCount(Object parent) {
        return ((SimpleTreeNode) parent).getChildren().size();
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((SimpleTreeNode) parent).getChildren().indexOf(child);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * Builds the children again from the root down.
     */
    void rebuild() {
        clear(myRoot);
        TreeModelEvent event = new TreeModelEvent(this, new Object[]{myRoot});
        TreeModelListener[] listeners = (TreeModelListener[]) myListeners.toArray(new TreeModelListener[myListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].treeStructureChanged(event);
        }
    }

    private void clear(SimpleTreeNode node) {
        List children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            clear((SimpleTreeNode) children.get(i));
        }
        node.clearChildren();
    }

    public void addTreeModelListener(TreeModelListener listener) {
        myListeners.add(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        myListeners.remove(listener);
    }
}
