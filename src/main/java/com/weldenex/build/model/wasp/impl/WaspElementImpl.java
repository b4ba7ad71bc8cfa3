/*
 * Base for packaging-model nodes. A visitor that implements the packaging visitor reaches the
 * typed accept overload, and any other visitor falls back to the inherited handling. Child info is
 * built by letting the subclass declare its children and then adding the node's primitives.
 */
package com.weldenex.build.model.wasp.impl;

import com.weldenex.build.model.project.impl.BuildElementImpl;
import com.weldenex.build.model.wasp.WaspElement;
import com.weldenex.build.model.wasp.WaspElementVisitor;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.path.ChildrenInfo;

public abstract class WaspElementImpl extends BuildElementImpl implements WaspElement {
  public void accept(TreeElementVisitor visitor, boolean recursive) {
    if (visitor instanceof WaspElementVisitor) {
      accept((WaspElementVisitor)visitor, recursive);
    } else {
      super.accept(visitor, recursive);
    }
  }

  public abstract void accept(WaspElementVisitor visitor, boolean recursive);


  /**
   * Final so the order stays fixed: subclass children go in first, then primitives. A target whose
   * init has not run returns null from getPrimitives, and addAll would then throw
   * NullPointerException.
   */
  public final ChildrenInfo getChildrenInfo() {
    ChildrenInfo taskInfo = new ChildrenInfo();
    fillChildrenInfo(taskInfo);
    getPrimitives().addAll(taskInfo);
    return taskInfo;
  }

  protected abstract void fillChildrenInfo(ChildrenInfo taskInfo);
}
