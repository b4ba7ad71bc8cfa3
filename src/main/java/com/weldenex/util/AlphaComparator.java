package com.weldenex.util;

import java.util.Comparator;

/**
 * AlphaComparator is a comparator that compares the <code>toString()</code> representations of acutal parameters.
 *
 */
public class AlphaComparator implements Comparator {

  /**
   * Null arguments throw instead of sorting first or last; equal strings compare as 0 even for
   * different objects.
   */
  public int compare(Object o1, Object o2) {
    if (o1 == null) {
      throw new IllegalArgumentException("o1");
    }

    if (o2 == null) {
      throw new IllegalArgumentException("o2");
    }

    return o1.toString().compareTo(o2.toString());
  }
}
