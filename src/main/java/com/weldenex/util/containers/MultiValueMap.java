package com.weldenex.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Key to a collection of values. get never returns null.
 */
public class MultiValueMap {
    /**
     * Each value is a Collection of that key's values; a key is present only after its first put.
     */
    private final Map myMap;
    private final boolean myUniqueValues;

    public MultiValueMap() {
        this(false, false);
    }

    /**
     * @param orderedKeys  keys keep the order they were put in
     * @param uniqueValues a value is kept once per key
     */
    public MultiValueMap(boolean orderedKeys, boolean uniqueValues) {
        myMap = orderedKeys ? new LinkedHashMap() : new HashMap();
        myUniqueValues = uniqueValues;
    }

    /**
     * Wraps a map of key to collection.
     */
    public MultiValueMap(Map map) {
        // The given map is used directly, not copied; its values must be Collections or get and
        // put throw ClassCastException.
        myMap = map;
        myUniqueValues = false;
    }

    public void put(Object key, Object value) {
        Collection values = (Collection) myMap.get(key);
        if (values == null) {
            // A LinkedHashSet drops a repeated value yet keeps first-insertion order.
            values = myUniqueValues ? (Collection) new LinkedHashSet() : new ArrayList();
            myMap.put(key, values);
        }
        values.add(value);
    }

    public void putAll(Object key, Collection values) {
        for (java.util.Iterator it = values.iterator(); it.hasNext();) {
            put(key, it.next());
        }
    }

    public Collection get(Object key) {
        Collection values = (Collection) myMap.get(key);
        // The empty list for an absent key is shared and cannot be added to; a found collection is
        // the live one.
        return values == null ? Collections.EMPTY_LIST : values;
    }

    public boolean containsKey(Object key) {
        return myMap.containsKey(key);
    }

    public Set keySet() {
        return myMap.keySet();
    }

    public void remove(Object key) {
        myMap.remove(key);
    }

    public void clear() {
        myMap.clear();
    }

    public Map getInnerMap() {
        return myMap;
    }
}
