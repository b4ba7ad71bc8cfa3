/*
 * Looks up context data by DataKey. Impl is a map-backed provider whose put returns itself for
 * chaining and whose getData yields null for absent keys.
 */
package com.weldenex.platform.actionSystem;

import java.util.HashMap;
import java.util.Map;

public interface DataProvider {
  Object getData(DataKey dataId);


  public static class Impl implements DataProvider {
    private Map myKey2Object = new HashMap();
    public Impl(DataKey id, Object object) {
      super();
      put(id, object);
    }
    public DataProvider.Impl put(DataKey key, Object object) {
      myKey2Object.put(key, object);
      return this;
    }

    public Object getData(DataKey key) {
      return myKey2Object.get(key);
    }
  }
}
