/*
 * Stores each pair in two hash maps at once, key to value and value to key, so both are filled in
 * step by put; getValue and the key set read the key-to-value map.
 */
package com.weldenex.util.containers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Map that can also be read from value to key.
 */
public class MutualMap {
    private final Map myKeyToValue = new HashMap();
    private final Map myValueToKey = new HashMap();

    public void put(Object key, Object value) {
        myKeyToValue.put(key, value);
        myValueToKey.put(value, key);
    }

    public Object getValue(Object key) {
        return myKeyToValue.get(key);
    }

    public Set getKeySet() {
        return myKeyToValue.keySet();
    }
}
