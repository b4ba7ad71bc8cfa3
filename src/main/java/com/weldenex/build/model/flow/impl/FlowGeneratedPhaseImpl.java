/*
 * A fixed built-in phase. Its tag serves as key, name and written XML element name, while the
 * display name comes from the separate name argument. It cannot be deleted and reports enabled
 * here; FlowModelImpl overrides isEnabled with a condition.
 */
package com.weldenex.build.model.flow.impl;

import com.weldenex.build.model.flow.FlowElementVisitor;
import com.weldenex.build.model.flow.FlowGeneratedPhase;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.xml.Restorable;

import org.jdom.Element;

public class FlowGeneratedPhaseImpl extends FlowExecutionImpl implements FlowGeneratedPhase {
  private String myName;
  private String myTag;

  public FlowGeneratedPhaseImpl(String name, String tag) {
    myName = name;
    myTag = tag;
  }

  public boolean canBeDeleted() {
    return false;
  }

  public String getKey() {
    return myTag;
  }

  @Override
  public void write(Element target) throws Restorable.WriteError {
    target.addContent(new Element(getKey()));
  }

  public String getName() {
    return getKey();
  }

  protected Presentation createPresentation() {
    return new Presentation.Impl() {
      public String getPresentableName(boolean shortForm) {
        return myName;
      }
    };
  }

  public void accept(FlowElementVisitor visitor, boolean recursive) {
    visitor.visitFlowGeneratedPhase(this);
  }

  public boolean isEnabled() {
    return true;
  }

  public String toString() {
    return getClass().getName() + "name=" + myName;
  }
}
