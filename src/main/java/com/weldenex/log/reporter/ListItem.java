/*
 * Holds an id and a name with an optional attribute map, is ordered by name, and converts to a
 * two-entry Hashtable.
 */
package com.weldenex.log.reporter;

import java.util.Hashtable;
import java.util.Map;

public class ListItem implements Comparable {
  private final String myId;
  private final String myName;
  private final Map myMap;

  public ListItem(String id, String name, Map map) {
    assert id != null;
    assert name != null;
    myId = id;
    myName = name;
    myMap = map;
  }

  public String get(String name) {
    // A null map yields null for every key, and a stored value that is not a String throws
    // ClassCastException.
    return myMap != null? (String) myMap.get(name) : null;
  }

  public Map getMap() {
    return myMap;
  }

  public String getId() {
    return myId;
  }

  public String getName() {
    return myName;
  }

  public int compareTo(Object o) {
    // Falls back to ids only when this name is null, which the constructor asserts against when
    // assertions are enabled.
    return myName != null ? myName.compareTo(((ListItem)o).myName) :
           myId.compareTo(((ListItem)o).myId);
  }

  public String toString() {
    return myName;
  }

  public Hashtable asHashtable() {
    Hashtable result = new Hashtable();
    result.put("id", getId());
    result.put("name", getName());
    return result;
  }
}
