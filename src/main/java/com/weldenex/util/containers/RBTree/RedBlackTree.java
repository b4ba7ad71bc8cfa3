package com.weldenex.util.containers.RBTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered set of Comparable keys. Keys are found by equality, and come out in their natural order
 * as it is when read, so a key's order may change while it is in the set.
 */
public class RedBlackTree {
    private final Map myNodes = new LinkedHashMap();

    public void add(Object key) {
        // Adding an equal key replaces its node, so nodes found earlier are no longer current.
        myNodes.put(key, new RBNodeBase(key));
    }

    public RBNodeBase search(Object key) {
        return (RBNodeBase) myNodes.get(key);
    }

    public boolean contains(Object key) {
        return myNodes.containsKey(key);
    }

    public void remove(Object key) {
        myNodes.remove(key);
    }

    public void remove(RBNodeBase node) {
        // A node replaced by a later add no longer removes the key.
        if (myNodes.get(node.getKey()) == node) myNodes.remove(node.getKey());
    }

    public int size() {
        return myNodes.size();
    }

    public boolean isEmpty() {
        return myNodes.isEmpty();
    }

    public void clear() {
        myNodes.clear();
    }

    public Object[] toArray(Object[] target) {
        List keys = new ArrayList(myNodes.keySet());
        // Sorted on each call; keys must be mutually Comparable, else ClassCastException.
        Collections.sort(keys);
        return keys.toArray(target);
    }

    public String toString() {
        return myNodes.keySet().toString();
    }
}
