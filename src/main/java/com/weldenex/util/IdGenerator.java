package com.weldenex.util;

/**
 * Finds a unique identifier based on some basic identifier.
 * 
 */
public abstract class IdGenerator {
  private String myBase;
  private String myId;

  protected IdGenerator(String base) {
    myBase = base;
  }

  /**
   * Tries base, then base_1, base_2 and so on until isValid accepts one; it loops forever if none
   * is accepted.
   */
  public String getId() {
    myId = myBase;
    int counter = 1;
    while (!isValid(myId)) {
      myId = myBase + "_" + counter;
      counter++;
    }
    return myId;
  }

  protected abstract boolean isValid(String id);
}
