/*
 * Callback that ObjectPool runs on each returned object before keeping it.
 */
package com.weldenex.util.containers.pool;

public interface IDisposer {
    void dispose(Object object);
}
