/*
 * Base for flow tree nodes that routes visitors. A FlowElementVisitor goes to the flow-specific
 * accept that each subclass defines, and any other visitor goes to BuildElementImpl. Path id and
 * children info default to null and are overridden where a subclass has them.
 */
package com.weldenex.build.model.flow.impl;

import com.weldenex.build.model.flow.FlowElement;
import com.weldenex.build.model.flow.FlowElementVisitor;
import com.weldenex.build.model.project.impl.BuildElementImpl;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.path.ChildrenInfo;

public abstract class FlowElementImpl extends BuildElementImpl implements FlowElement {

  public String getPathID() {
    return null;
  }

  public ChildrenInfo getChildrenInfo() {
    return null;
  }

  public void accept(TreeElementVisitor visitor, boolean recursive) {
    if (visitor instanceof FlowElementVisitor) {
      accept((FlowElementVisitor)visitor, recursive);
    }
    else {
      super.accept(visitor, recursive);
    }
  }

  public abstract void accept(FlowElementVisitor visitor, boolean recursive);
}
