package com.weldenex.util;

/**
 * This class serves as a pair of objects without the need to provide the identity or typing for the underlying objects.
 * Has no constraint on the content of the objects contained. This class is somewhat similar to the struct type in C.
 *
 */
public class Pair {

  private Object myFirst = null;
  private Object mySecond = null;

  public Pair() {
  }


  public Pair(Object first, Object second) {
    myFirst = first;
    mySecond = second;
  }

  public Object getFirst() {
    return myFirst;
  }

  public void setFirst(Object first) {
    myFirst = first;
  }

  public Object getSecond() {
    return mySecond;
  }

  public void setSecond(Object second) {
    mySecond = second;
  }

  public String toString() {
    return "First = " + getFirst() + " ,Second = " + getSecond();
  }
}
