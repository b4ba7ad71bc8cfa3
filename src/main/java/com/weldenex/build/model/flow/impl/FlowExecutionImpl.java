/*
 * Shared behaviour of flow steps: kind checks by instanceof with matching casts, the name as the
 * path id, and the disabled state stored as the DISABLED_KEY flag through the inherited is, set
 * and clear.
 */
package com.weldenex.build.model.flow.impl;

import com.weldenex.build.model.flow.FlowCustomCallElement;
import com.weldenex.build.model.flow.FlowElementVisitor;
import com.weldenex.build.model.flow.FlowExecutionElement;
import com.weldenex.build.model.flow.FlowGeneratedPhase;

public abstract class FlowExecutionImpl extends FlowElementImpl implements FlowExecutionElement {

  public void accept(FlowElementVisitor visitor, boolean recursive) {
    visitor.visitFlowExecutionElement(this);
  }

  public boolean isGenerated() {
    return this instanceof FlowGeneratedPhase;
  }

  /**
   * Throws ClassCastException unless isGenerated is true, so check that first.
   */
  public FlowGeneratedPhase asGenerated() {
    return (FlowGeneratedPhase)this;
  }

  public boolean isCustomCall() {
    return this instanceof FlowCustomCallElement;
  }

  public FlowCustomCallElement asCustomCall() {
    return (FlowCustomCallElement)this;
  }

  public String getPathID() {
    return getName();
  }

  public boolean isDisabled() {
    return is(DISABLED_KEY);
  }

  public void setDisabled(boolean disabled) {
    if (disabled) set(DISABLED_KEY);
    else clear(DISABLED_KEY);
  }
}
