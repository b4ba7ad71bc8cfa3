/*
 * Visitor hooks for the target model and each of its targets; BuildTargetModel.accept calls both.
 */
package com.weldenex.build.model.target;

import com.weldenex.platform.model.TreeElementVisitor;

public interface  BuildTargetElementVisitor extends TreeElementVisitor {

  void visitBuildTargetModel(BuildTargetModel model);
  void visitBuildTarget(BuildTarget target);
}
