/*
 * A common base for installation model nodes. The generic accept sends FlyElementVisitor instances
 * to the typed accept, which subclasses override, and other visitors to the inherited handling.
 * getFly searches the ancestors for the enclosing FlyDesktop.
 */
package com.weldenex.build.model.fly.impl;

import com.weldenex.build.model.fly.FlyDesktop;
import com.weldenex.build.model.fly.FlyElement;
import com.weldenex.build.model.fly.FlyElementVisitor;
import com.weldenex.build.model.project.impl.BuildElementImpl;
import com.weldenex.platform.model.TreeElementVisitor;

public abstract class FlyElementImpl extends BuildElementImpl implements FlyElement {
  public void accept(FlyElementVisitor visitor, boolean recursively) {
    visitor.visitFlyElement(this);
  }

  /**
   * This method is final, so subclasses change visiting only by overriding the typed overload
   * above.
   */
  public final void accept(TreeElementVisitor visitor, boolean recursively) {
    if (visitor instanceof FlyElementVisitor) {
      accept((FlyElementVisitor) visitor, recursively);
    } else {
      super.accept(visitor, recursively);
    }
  }

  public final FlyDesktop getFly() {
    return (FlyDesktop) getParentOfType(FlyDesktop.class, true);
  }
}
