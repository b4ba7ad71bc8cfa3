/*
 * A boolean-valued callback, with a shared constant whose value is always true.
 */
package com.weldenex.util;

public interface Condition {
  Condition TRUE = new Condition() { public boolean value() { return true; } };

  boolean value();
}
