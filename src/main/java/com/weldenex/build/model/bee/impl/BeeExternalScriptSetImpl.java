/*
 * Keeps a named set of external Ant script calls as children in the bee element tree, each a
 * BeeAntCall holding a script path and an optional target. It stores them to and restores them
 * from a jdom "externalScripts" element. read() resolves each stored path through the path factory
 * and passes it to add(). add() skips duplicates by absolute path and target, and it marks the
 * matching or newly created call as read. Both additions and removals run inside execute() change
 * actions, and every stored child element is named after the set itself.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.BeeAntCall;
import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.bee.BeeElementVisitor;
import com.weldenex.build.model.bee.BeeExternalScriptSet;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.util.StringUtil;

import java.util.List;

import org.jdom.Element;

//----------------------------------------------------------------------------------------------------------------------
public class BeeExternalScriptSetImpl extends BeeElementImpl
  implements BeeExternalScriptSet {
  //--------------------------------------------------------------------------------------------------------------------
  private BeeElementCollection myFiles = new BeeElementCollection(BeeAntCall.class);
  //--------------------------------------------------------------------------------------------------------------------
  public BeeExternalScriptSetImpl(BeeElement parent, String name) {
    super(name);

    // The set attaches itself to its parent only after the base constructor has stored its name.
    attachTo(parent);
  }
  //--------------------------------------------------------------------------------------------------------------------
  public ChildrenInfo getChildrenInfo() {
    ChildrenInfo info = new ChildrenInfo();

    // All calls are exposed to path lookups under the single key "script".
    info.putAll("script", myFiles.getList());

    return info;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public void add(final BeePath beePath, final String target) {
    // A call with the same absolute path and an equal target is not added again; it is only
    // flagged as read and the method returns, so no change action is recorded.
    BeeAntCall[] all = getScripts();

    for (int i = 0; i < all.length; i++) {
      final BeeAntCall each = all[i];

      if (each.getPath().getAbsolutePath().equals(beePath.getAbsolutePath()) &&
          StringUtil.equals(target, each.getTarget())) {
        each.setWasRead(true);

        return;
      }
    }

    // New calls are created inside a change action whose name is built from the set name, so a set
    // named "ant" records "antScriptAdded".
    execute(new TreeElement.ChangeAction() {
      public void run() {
        BeeAntCall call = new BeeAntCall(beePath, target);
        call.setWasRead(true);
        myFiles.add(call);
        // The call is attached only after it is in the collection, so it is already listed as a
        // child when it is attached.
        call.attachTo(BeeExternalScriptSetImpl.this);
      }
    }, getName() + "ScriptAdded");
  }
  //--------------------------------------------------------------------------------------------------------------------
  public void remove(final BeeAntCall call) {
    // Removing a call that is not in this set does nothing and records no change action.
    if (!myFiles.contains(call)) {
      return;
    }

    execute(new TreeElement.ChangeAction() {
      public void run() {
        call.detach();
        myFiles.remove(call);
      }
    }, "ScriptRemoved");
  }
  //--------------------------------------------------------------------------------------------------------------------
  public BeeAntCall[] getScripts() {
    // The collection was created for BeeAntCall elements, and this cast depends on getElements
    // returning an array of that type.
    return (BeeAntCall[]) myFiles.getElements();
  }
  //--------------------------------------------------------------------------------------------------------------------
  public void delete() {
  }
  //--------------------------------------------------------------------------------------------------------------------
  public String getPathID() {
    // The set's name serves as its path ID.
    return getName();
  }
  //--------------------------------------------------------------------------------------------------------------------
  protected void accept(BeeElementVisitor visitor, boolean recursive) {
    visitor.visitBeeExternalScriptSet(this);

    if (recursive) {
      BeeAntCall[] scripts = getScripts();

      for (int i = 0; i < scripts.length; i++) {
        BeeAntCall each = scripts[i];

        // Each script is visited with the same visitor, cast to a TreeElementVisitor, and with the
        // same recursive flag.
        each.accept((TreeElementVisitor) visitor, recursive);
      }
    }
  }
  //--------------------------------------------------------------------------------------------------------------------
  public void write(Element target) throws Restorable.WriteError {
    // An empty set writes nothing, so it adds no empty "externalScripts" element.
    if (myFiles.size() == 0) {
      return;
    }

    // An "externalScripts" element that already exists is reused. Sets with different names can
    // therefore write their entries into one shared element.
    Element scripts = findOrCreateChild(target, "externalScripts");

    BeeAntCall[] all = getScripts();

    for (int i = 0; i < all.length; i++) {
      BeeAntCall eachCall = all[i];
      // Each call becomes an element named after the set. Its path is written in macro form, and
      // the target attribute is written only when a target is set.
      Element callElement = new Element(getName());
      callElement.setAttribute("path", eachCall.getPath().getMacroPath());

      if (eachCall.getTarget() != null) {
        callElement.setAttribute("target", eachCall.getTarget());
      }

      scripts.addContent(callElement);
    }

    // Only a newly created container has no parent, so it is appended here once; a container that
    // was reused is already in place.
    if (scripts.getParentElement() == null) {
      target.addContent(scripts);
    }
  }
  //--------------------------------------------------------------------------------------------------------------------
  public void read(Element source) throws Restorable.ReadError {
    Element scripts = findOrCreateChild(source, "externalScripts");

    List all = scripts.getChildren(getName());

    for (int i = 0; i < all.size(); i++) {
      Element eachScript = (Element) all.get(i);

      String eachPath = eachScript.getAttributeValue("path");
      String eachTarget = eachScript.getAttributeValue("target");

      // Stored macro paths are turned back into BeePath objects for the owning project before they
      // are added.
      BeePath resolvedPath = getPathFactory().createPath(getProject(true), eachPath);

      // Going through add() means that duplicate entries in the XML, or a repeated read, produce a
      // single call marked as read.
      add(resolvedPath, eachTarget);
    }
  }
  //--------------------------------------------------------------------------------------------------------------------
}
//----------------------------------------------------------------------------------------------------------------------
