package com.weldenex.platform.model;

/**
 * Holds data by key; a key set to a non-null value "is" set.
 */
public interface DataHolder {
    Object getData(Object key);

    Object putData(Object key, Object value);

    boolean is(Object key);

    /**
     * Marks the key so that is(key) returns true.
     */
    void set(Object key);

    void clear(Object key);
}
