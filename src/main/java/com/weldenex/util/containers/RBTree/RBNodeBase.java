package com.weldenex.util.containers.RBTree;

/**
 * A node of a RedBlackTree, holding one key.
 */
public class RBNodeBase {
    private final Object myKey;

    /**
     * Only code in this package creates nodes; the tree makes one per add.
     */
    RBNodeBase(Object key) {
        myKey = key;
    }

    public Object getKey() {
        return myKey;
    }
}
