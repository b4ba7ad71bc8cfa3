/*
 * Named boolean flags, read by is and written by set.
 */
package com.weldenex.platform.actionSystem;

public interface AttributeContainer {
  boolean is(String attributeKey);

  void set(String attributeKey, boolean value);
}
