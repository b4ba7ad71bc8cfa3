/*
 * Marks a model element with a flag recording whether its declaration was missed.
 */
package com.weldenex.build.model.bee;

public interface BeeReferenced extends BeeElement {
  boolean isDeclarationMissed();

  void setDeclarationMissed(boolean declarationMissed);
}
