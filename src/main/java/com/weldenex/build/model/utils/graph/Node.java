/*
 * Graph vertex wrapping a value, with child and parent lists kept as mirrors of each other. It
 * also holds search state: a NodeState plus discovered and processed times, which DeepFirstSearch
 * sets.
 */
package com.weldenex.build.model.utils.graph;

import java.util.ArrayList;

public class Node {
    private Object myValue;
    private ArrayList myChildren = new ArrayList(0);
    private ArrayList myParents = new ArrayList(0);
    private NodeState myState;
    private int myDiscoveredTime = 0;
    private int myProcessedTime = 0;

    public Node(Object value) {
        myValue = value;
        myState = NodeState.BLANK;
    }

    /**
     * Package-private, so only classes in this graph package change the search state.
     */
    final void setState(NodeState state) {
        myState = state;
    }

    /**
     * Puts the node back to BLANK with zero times before each search.
     */
    final void clearState() {
        setState(NodeState.BLANK);
        myDiscoveredTime = 0;
        myProcessedTime = 0;
    }

    //-------------------------------------------------
    //for set/getTime
    //

    public int getDiscoveredTime() {
        return myDiscoveredTime;
    }

    public void setDiscoveredTime(int discoveredTime) {
        myDiscoveredTime = discoveredTime;
    }

    public int getProcessedTime() {
        return myProcessedTime;
    }

    public void setProcessedTime(int processedTime) {
        myProcessedTime = processedTime;
    }

    final NodeState getState() {
        return myState;
    }

    /**
     * Returns the live list; adding to it directly skips the parent mirror.
     */
    public final ArrayList getChildren() {
        return myChildren;
    }

    /**
     * A.linkAsChild(B) adds B to A's children and A to B's parents. Nothing checks for duplicates,
     * so linking twice records the edge twice.
     */
    public final void linkAsChild(Node node) {
        linkAsChildImpl(node);
        node.linkAsParentImpl(this);
    }

    private void linkAsChildImpl(Node node) {
        myChildren.add(node);
    }

    private void linkAsParentImpl(Node node) {
        myParents.add(node);
    }

    public final ArrayList getParents() {
        return myParents;
    }

    /**
     * A.linkAsParent(B) has the same effect as B.linkAsChild(A).
     */
    public final void linkAsParent(Node node) {
        linkAsParentImpl(node);
        node.linkAsChildImpl(this);
    }

    public final Object getValue() {
        return myValue;
    }
}
