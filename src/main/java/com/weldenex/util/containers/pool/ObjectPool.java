/*
 * Free list of reusable objects: the constructor fills it with initialSize created objects, alloc
 * takes the most recently freed one or creates a new one when the list is empty, and dispose runs
 * the disposer and then stores the object. Both calls are synchronized on the pool.
 */
package com.weldenex.util.containers.pool;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps disposed objects for reuse; the creator makes new ones when none is free.
 */
class ObjectPool {
    private final ICreator myCreator;
    private final IDisposer myDisposer;
    private final List myFree = new ArrayList();

    ObjectPool(ICreator creator, IDisposer disposer, int initialSize) {
        myCreator = creator;
        myDisposer = disposer;
        for (int i = 0; i < initialSize; i++) {
            myFree.add(creator.create());
        }
    }

    synchronized Object alloc() {
        return myFree.isEmpty() ? myCreator.create() : myFree.remove(myFree.size() - 1);
    }

    synchronized void dispose(Object object) {
        myDisposer.dispose(object);
        myFree.add(object);
    }
}
