package com.weldenex.util.containers;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Set of objects, each kept at a position; the objects come out ordered by position, and in the
 * order they were added where positions are equal. Adding an object again moves it.
 */
public class SortedSet {
    private final Class myType;
    private final List myObjects = new ArrayList();
    private final List myPositions = new ArrayList();

    public SortedSet() {
        this(Object.class);
    }

    public SortedSet(Class type) {
        myType = type;
    }

    public void add(Object object, int pos) {
        // Removing first makes a re-added object move instead of appearing twice.
        remove(object);
        int index = myPositions.size();
        while (index > 0 && ((Integer) myPositions.get(index - 1)).intValue() > pos) index--;
        myObjects.add(index, object);
        myPositions.add(index, new Integer(pos));
    }

    public void remove(Object object) {
        int index = indexOf(object);
        if (index >= 0) {
            myObjects.remove(index);
            myPositions.remove(index);
        }
    }

    public int indexOf(Object object) {
        return myObjects.indexOf(object);
    }

    public boolean contains(Object object) {
        return indexOf(object) >= 0;
    }

    public Object get(int index) {
        return myObjects.get(index);
    }

    public int size() {
        return myObjects.size();
    }

    public Object[] getObjects() {
        // The array has the component type given at construction; an object of another type throws
        // ArrayStoreException.
        return myObjects.toArray((Object[]) Array.newInstance(myType, myObjects.size()));
    }

    public Object[] getElementsOfType(Class type) {
        return ArrayListEx.getElementsOfType(myObjects, type);
    }
}
