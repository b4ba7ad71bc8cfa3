/*
 * Hands out and takes back ArrayLists through an ObjectPool, in which a single ArrayListPoolImpl
 * acts as both creator and disposer; initialSize lists are made up front.
 */
package com.weldenex.util.containers.pool;

import com.weldenex.util.containers.pool.impl.ArrayListPoolImpl;

import java.util.ArrayList;

public class ArrayListPool {
    private final ObjectPool myPool;

    private ArrayListPool(int initialSize, int sizeToTrim) {
        ArrayListPoolImpl impl = new ArrayListPoolImpl(sizeToTrim);
        myPool = new ObjectPool(impl, impl, initialSize);
    }

    public static ArrayListPool create(String name, int initialSize, int sizeToTrim) {
        return new ArrayListPool(initialSize, sizeToTrim);
    }

    /**
     * Returns a free pooled list when there is one, else a new one from the impl.
     */
    public ArrayList allocArray() {
        return (ArrayList) myPool.alloc();
    }

    public void dispose(ArrayList list) {
        myPool.dispose(list);
    }
}
