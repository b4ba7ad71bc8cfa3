/*
 * Shared base for the three platform targets. A subclass constructor calls super with its tag,
 * which attaches the target to the model, and then calls init once its own fields are initialized;
 * init builds the restorer from getPathID and creates the primitive container. Each target is
 * written as a child element named by its tag and is read back from that element.
 */
package com.weldenex.build.model.wasp.impl;

import com.weldenex.build.model.wasp.WaspElementVisitor;
import com.weldenex.build.model.wasp.WaspModel;
import com.weldenex.build.model.wasp.WaspTarget;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.primitives.PrimitiveElementsContainer;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.model.xml.XStreamRestore;

import java.io.Serializable;

import org.jdom.Element;

public abstract class WaspTargetImpl extends WaspElementImpl implements WaspTarget, Serializable {
  protected XStreamRestore myXStream;
  private String myTag;
  private PrimitiveElementsContainer myPrimitives;

  protected WaspTargetImpl(WaspModel model, String tag) {
    myTag = tag;
    attachTo(model);
  }

  protected void init() {
    myXStream = new XStreamRestore(getPathID(), this, false);
    myPrimitives = new PrimitiveElementsContainer(this);
  }

  protected void fillChildrenInfo(ChildrenInfo info) {
  }

  /**
   * Always creates a fresh child tag and appends it, so calling write twice on one element adds
   * two children.
   */
  public final void write(Element target) throws Restorable.WriteError {
    Element tag = new Element(myTag);
    myXStream.write(tag);
    target.addContent(tag);
  }

  /**
   * If the child tag is absent, the current values stay untouched instead of failing, so data
   * without, say, a generic section still loads.
   */
  public final void read(Element target) throws Restorable.ReadError {
    Element tag = target.getChild(myTag);
    if (tag != null) {
      myXStream.read(tag);
    }
  }

  public void accept(WaspElementVisitor visitor, boolean recursive) {
    visitor.visitWaspTarget(this);
    if (recursive) {
      myPrimitives.accept(visitor, true);
    }
  }

  public PrimitiveElementsContainer getPrimitives() {
    return myPrimitives;
  }
}
