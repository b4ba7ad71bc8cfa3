/*
 * Adds a name lookup to ElementCollection for lists of BeeElementImpl.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.utils.ElementCollection;

import java.util.List;

public class BeeElementCollection extends ElementCollection {

  public BeeElementCollection(Class type) {
    super(type);
  }

  /**
   * Scans the list in order and returns the first exact, case-sensitive name match, or null; a
   * null name never matches.
   */
  public BeeElementImpl findFirst(String name) {
    List elements = getList();
    for (int i = 0; i < elements.size(); i++) {
      BeeElementImpl beeElement = (BeeElementImpl) elements.get(i);
      if (beeElement.getName().equals(name)) return beeElement;
    }
    return null;
  }
}
