/*
 * Lets a tree traversal receive the beetle model through a dedicated callback.
 */
package com.weldenex.build.model.beetle;

import com.weldenex.platform.model.TreeElementVisitor;

public interface BeetleElementVisitor extends TreeElementVisitor {

  void visitBeetleModel(BeetleModel beetle);
}
