package com.weldenex.ui.components.tree;

import com.weldenex.ui.components.node.ColoredNode;

import java.util.Collections;
import java.util.List;

/**
 * Node of a SimpleTreeModel; its children are built when first asked for.
 */
public abstract class SimpleTreeNode extends ColoredNode {
    public static final List NO_CHILDREN = Collections.EMPTY_LIST;

    private final SimpleTreeNode myParent;
    private final Object myElement;
    private List myChildren;

    public SimpleTreeNode(SimpleTreeNode parent) {
        this(parent, null);
    }

    public SimpleTreeNode(SimpleTreeNode parent, Object element) {
        myParent = parent;
        myElement = element;
    }

    protected abstract List buildChildren();

    public List getChildren() {
        if (myChildren == null) myChildren = buildChildren();
        return myChildren;
    }

    void clearChildren() {
        myChildren = null;
    }

    public SimpleTreeNode getParent() {
        return myParent;
    }

    public Object getElement() {
        return myElement;
    }
}
