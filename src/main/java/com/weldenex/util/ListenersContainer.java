/*
 * Holds a set of listeners of one type and hands them out as an array typed to that listener
 * class, so callers can cast it to that array type. Each add registers a disposable under the
 * given parent that removes the listener when the parent is disposed. Any change clears the cached
 * array, and getAll rebuilds it on demand.
 */
package com.weldenex.util;

import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Set;

/**
 * Maintains listeners of specified type (interface).
 * 
 */
public class ListenersContainer {
  private Set myListeners = new HashSet();
  private Class myClass;
  private Object[] myListenerArray = null;

  public ListenersContainer(Class listenerClass) {
    myClass = listenerClass;
  }

  public void add(final Object listener, Disposable parent) {
    myListeners.add(listener);
    myListenerArray = null;

    Disposer.register(parent, new Disposable() {
      public void dispose() {
        myListeners.remove(listener);
        myListenerArray = null;
      }
    });
  }

  private void updateArray() {
    // rebuilt lazily after the listener set changed
    if (myListenerArray == null) {
      // Array.newInstance makes the runtime array type match myClass. toArray throws
      // ArrayStoreException if a listener is not an instance of it.
      myListenerArray = (Object[])Array.newInstance(myClass, myListeners.size());
      myListeners.toArray(myListenerArray);

    }
  }

  /**
   * The returned array is the shared cache until the next change, so callers should not modify it.
   */
  public Object[] getAll() {
    updateArray();
    return myListenerArray;
  }

}
