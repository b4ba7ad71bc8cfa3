/*
 * Maps keys to softly referenced values, so the garbage collector may drop values under memory
 * pressure. When that happens, get returns null and removes the stale entry. Subclasses can
 * override isValid to reject values, which get then removes from the map.
 */
package com.weldenex.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches a map of items using a {@link SoftReference}s map.
 *
 */
public class Cache {
  private Map myMap = new HashMap();

  public final void put(Object key, Object value) {
    myMap.put(key, new SoftReference(value));
  }

  public final Object get(Object key) {
    SoftReference ref = (SoftReference)myMap.get(key);
    if (ref == null) return null;
    
    Object value = ref.get();
    if (value == null) remove(key);
    if (!isValid(value)) {
      remove(key);
      ref = null;
    }
    return value;
  }

  protected boolean isValid(Object value) {
    return true;
  }

  public void clear() {
    myMap.clear();
  }

  public final void remove(Object key) {
    myMap.remove(key);
  }
}
