/*
 * Factory callback that ObjectPool calls to make each new pooled object.
 */
package com.weldenex.util.containers.pool;

public interface ICreator {
    Object create();
}
