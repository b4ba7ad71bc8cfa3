/*
 * Visits tree elements one at a time; Impl ignores every element.
 */
package com.weldenex.platform.model;

public interface TreeElementVisitor {
  void visitTreeElement(TreeElement element);

  public static class Impl implements TreeElementVisitor {
    public void visitTreeElement(TreeElement element) {
    }
  }
}
