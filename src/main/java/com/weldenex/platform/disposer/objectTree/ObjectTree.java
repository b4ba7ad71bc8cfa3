/*
 * Keeps parent-child links in two identity maps, children by parent and parents by child. It also
 * keeps myOrder, the parents in the order they got their first child. register() adds a link on
 * both sides. remove() takes the object out of both maps, out of its parents' child lists and out
 * of its children's parent lists. getRootObjects() walks myOrder. An object may have several
 * parents, and registering the same pair twice stores it twice.
 */
package com.weldenex.platform.disposer.objectTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parent to children links between objects, by identity, in the order they were registered.
 */
public class ObjectTree {
    /**
     * Identity maps keep equal but distinct objects apart.
     */
    private final Map myChildren = new IdentityHashMap();
    private final Map myParents = new IdentityHashMap();
    /**
     * Only parents are listed here, so an object that never had a child is never a root.
     */
    private final List myOrder = new ArrayList();

    public void register(Object parent, Object child) {
        List children = (List) myChildren.get(parent);
        if (children == null) {
            children = new ArrayList();
            myChildren.put(parent, children);
            // This runs only on a parent's first child, so each parent is listed once.
            myOrder.add(parent);
        }
        children.add(child);
        List parents = (List) myParents.get(child);
        if (parents == null) {
            parents = new ArrayList();
            myParents.put(child, parents);
        }
        parents.add(parent);
    }

    /**
     * Parents that are nobody's child.
     */
    public Set getRootObjects() {
        // The LinkedHashSet keeps myOrder's order. Example: register(a,b) then register(b,c) gives
        // myOrder [a,b]; b has parent a, so the roots are {a}.
        Set result = new LinkedHashSet();
        for (Iterator it = myOrder.iterator(); it.hasNext();) {
            Object each = it.next();
            if (!myParents.containsKey(each)) result.add(each);
        }
        return result;
    }

    public List getChildObjects(Object parent) {
        List children = (List) myChildren.get(parent);
        // Returns a copy, so the caller can walk it while the tree changes, as Disposer.dispose
        // does. An unknown parent gets the shared immutable empty list.
        return children == null ? Collections.EMPTY_LIST : new ArrayList(children);
    }

    /**
     * Drops the object with its links to its parents and children.
     */
    public void remove(Object object) {
        List parents = (List) myParents.remove(object);
        for (int i = 0; parents != null && i < parents.size(); i++) {
            List siblings = (List) myChildren.get(parents.get(i));
            for (Iterator it = siblings.iterator(); it.hasNext();) {
                if (it.next() == object) it.remove();
            }
        }
        List children = (List) myChildren.remove(object);
        myOrder.remove(object);
        for (int i = 0; children != null && i < children.size(); i++) {
            List childParents = (List) myParents.get(children.get(i));
            childParents.remove(object);
            // A child left with no parents loses its entry, so if it is itself a parent it becomes
            // a root.
            if (childParents.isEmpty()) myParents.remove(children.get(i));
        }
    }
}
