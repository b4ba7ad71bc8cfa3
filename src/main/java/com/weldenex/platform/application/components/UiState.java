/*
 * Serializable store of per-object UI settings, keyed by the object's name plus a fixed suffix.
 * Enabled and expanded flags are kept as Booleans, and expanded or selected paths as HashSets. A
 * restoring-mode flag is also kept, but it is not serialized.
 */
package com.weldenex.platform.application.components;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class UiState implements Serializable {

  /**
   * Keys are object + suffix; for example, setEnabled("tree", false) stores Boolean.FALSE under
   * "tree.enabled". Any other type stored under a flag key makes getBoolean throw
   * ClassCastException.
   */
  private HashMap object2Value = new HashMap();
  /**
   * Transient, so a deserialized UiState starts with restoring mode false.
   */
  private transient boolean myRestoringMode;

  public boolean getBoolean(String object, boolean value) {
    Boolean b = (Boolean)object2Value.get(object);
    return b != null? b.booleanValue() : value;
  }

  public boolean isEnabled(String object, boolean enabledByDefault) {
    return getBoolean(object + ".enabled", enabledByDefault);
  }

  public void setEnabled(String object, boolean enabled) {
    object2Value.put(object + ".enabled", Boolean.valueOf(enabled));
  }

  public boolean isExpanded(String object, boolean expandedByDefault) {
    return getBoolean(object + ".expanded", expandedByDefault);
  }

  public void setExpanded(String object, boolean expanded) {
    object2Value.put(object + ".expanded", Boolean.valueOf(expanded));
  }

  public String[] getExpanded(String object) {
    return getCollection(object, ".expandedObjects");
  }

  public void setExpanded(String object, HashSet paths) {
    setCollection(object, paths, ".expandedObjects");
  }

  public String[] getSelected(String object) {
    return getCollection(object, ".selectedObjects");
  }

  public void setSelected(String object, HashSet paths) {
    setCollection(object, paths, ".selectedObjects");
  }

  public void clearExpanded(String object) {
    setCollection(object, null, ".expandedObjects");
  }

  public void clearSelected(String object) {
    setCollection(object, null, ".selectedObjects");
  }

  private String[] getCollection(String object, String suffix) {
    // A missing set yields an empty array; otherwise the result is a new array of the set's
    // elements in the set's iteration order.
    HashSet list = (HashSet)object2Value.get(object + suffix);
    if(list == null) return new String[0];
    return (String[])list.toArray(new String[list.size()]);
  }

  private void setCollection(String object, HashSet paths, String suffix) {
    String key = object + suffix;
    // Null removes the entry. A non-null set is stored by reference, so later changes to the
    // caller's set show up here.
    if (paths == null) {
      object2Value.remove(key);
    } else {
      object2Value.put(key, paths);
    }
  }

  /**
   * Returns the live map, not a copy.
   */
  public Map getStateObject() {
    return object2Value;
  }

  public boolean isRestoringMode() {
    return myRestoringMode;
  }

  public void setRestoringMode(boolean restoringMode) {
    this.myRestoringMode = restoringMode;
  }
}
