/*
 * Stores named boolean flags in a lazily created map, with value-based equality and hashing over
 * that map.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionSystem.AttributeContainer;

import java.util.HashMap;
import java.util.Map;

public class AttributeContainerImpl implements AttributeContainer {
    /**
     * Stays null until the first set call, so a container that was never written holds no map and
     * answers false for every key.
     */
    protected Map myMap;

    public boolean is(String key) {
        if (myMap == null) {
            return false;
        }
        // Only a stored Boolean.TRUE counts as set, so a missing key and a key set to false both
        // read as false.
        return Boolean.TRUE.equals(myMap.get(key));
    }

    public void set(String key, boolean value) {
        if (myMap == null) {
            myMap = new HashMap();
        }
        myMap.put(key, new Boolean(value));
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AttributeContainerImpl that = (AttributeContainerImpl) o;

        // Equal only when both maps are null or both maps are equal; since set always adds an
        // entry, a non-null map is never empty.
        if (myMap != null ? !myMap.equals(that.myMap) : that.myMap != null) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return (myMap != null ? myMap.hashCode() : 0);
    }
}
