/*
 * Pools StringBuffers through an ObjectPool in which a single StringBufferPoolImpl, built with -1,
 * acts as both creator and disposer. Both create overloads build the same kind of pool from
 * initialSize, with that many buffers made up front.
 */
package com.weldenex.util.containers.pool;

import com.weldenex.util.containers.pool.impl.StringBufferPoolImpl;

public class StringBufferPool {
    private final ObjectPool myPool;

    private StringBufferPool(int initialSize) {
        StringBufferPoolImpl impl = new StringBufferPoolImpl(-1);
        myPool = new ObjectPool(impl, impl, initialSize);
    }

    public static StringBufferPool create(int initialSize) {
        return new StringBufferPool(initialSize);
    }

    public static StringBufferPool create(String name, int initialSize) {
        return new StringBufferPool(initialSize);
    }

    public StringBuffer allocBuffer() {
        return (StringBuffer) myPool.alloc();
    }

    public void dispose(StringBuffer buffer) {
        myPool.dispose(buffer);
    }
}
