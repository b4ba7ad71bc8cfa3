package com.weldenex.build.model.beetle;

/**
 * Index-based editing of a string list: replace all names, delete by position, or insert one name.
 */
public interface ListChange {

  void setNames(String[] items);

  void deleteNames(int[] items);

  int addName(int index, String name);

}
