/*
 * Base for project model elements that live under a BuildProject. Target membership and the Beetle
 * flag are not stored on the element. Each call finds the enclosing BuildProject and delegates to
 * its BuildTargetModel or BeetleModel, passing this element as the key. Subclasses take on the two
 * extra roles by overriding isTargetedElement or its sibling check, which the as... methods
 * enforce.
 */
package com.weldenex.build.model.project.impl;

import com.weldenex.build.model.beetle.BeetleModel;
import com.weldenex.build.model.beetle.Obfuscatable;
import com.weldenex.build.model.project.BuildElement;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.target.BuildTarget;
import com.weldenex.build.model.target.BuildTargetInfo;
import com.weldenex.build.model.target.BuildTargetModel;
import com.weldenex.build.model.target.TargetedElement;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.model.path.ElementPath;
import com.weldenex.platform.model.util.PropertyChangedEvent;
import com.weldenex.platform.model.xml.RestorableElement;

import java.util.List;

public abstract class BuildElementImpl extends RestorableElement.Basic implements BuildElement, TargetedElement, Obfuscatable {

  public void dispose() {
  }

  /**
   * Searches ancestors for the nearest BuildProject; the delegating target and Beetle methods
   * below need such an ancestor.
   */
  public BuildProject getBuildProject() {
    return (BuildProject)getParentOfType(BuildProject.class, true);
  }

  private BuildTargetModel getTargetModel() {
    return getBuildProject().getTargetModel();
  }

  private BeetleModel getBeetle() {
    // Requires attachment to the tree before the Beetle model is consulted; when assertions are
    // disabled, this check does not run.
    assert isAttached();
    return getBuildProject().getBeetle();
  }

  //-------------------------------------------------- Target model

  public boolean isTargetedElement() {
    return false;
  }

  /**
   * Returns this unchanged; the check makes callers fail fast with IllegalStateException unless a
   * subclass has overridden isTargetedElement to return true.
   */
  public final TargetedElement asTargetedElement() {
    if (!isTargetedElement()) {
      throw new IllegalStateException("Not a targeted element: " + getClass().getName());
    }
    return this;
  }

  public boolean isObfuscatable() {
    return false;
  }

  public final Obfuscatable asObfuscatable() {
    if (!isObfuscatable()) {
      throw new IllegalStateException("Not an obfuscatable element");
    }
    return this;
  }

  public boolean isObfuscated() {
    return getBeetle().isObfuscated(this);
  }

  public void setObfuscated(boolean obfuscated) {
    getBeetle().setObfuscated(this, obfuscated);
  }


  public final boolean isIncludedEverywhere() {
    return getTargetModel().isIncludedEverywhere(this);
  }

  public final void setIncludedEverywhere(boolean toAll) {
    getTargetModel().setIncludedToEverywhere(this, toAll);
  }

  public final List getIncludedTargets() {
    return getTargetModel().getIncludedTargets(this);
  }

  public final void setIncludedTargets(List infos) {
    getTargetModel().setIncludedToSpecific(this, infos);
  }

  public final void setIncludedTo(BuildTarget target, boolean included) {
    getTargetModel().setIncludedTo(this, target, included);
  }

  /**
   * Compares targets by identity while scanning the list from getIncludedTargets; returns false
   * when that list is empty.
   */
  public final boolean isIncludedTo(BuildTarget target) {
    List included = getIncludedTargets();
    for (int i = 0; i < included.size(); i++) {
      BuildTargetInfo each = (BuildTargetInfo)included.get(i);
      if (each.getTarget() == target) return true;
    }
    return false;
  }

  /**
   * Returns the existing info when the element is included in target, otherwise a new one from the
   * target model's createInfo.
   */
  public final BuildTargetInfo getTargetInfoFor(BuildTarget target) {
    List all = getIncludedTargets();
    for (int i = 0; i < all.size(); i++) {
      BuildTargetInfo each = (BuildTargetInfo)all.get(i);
      if (each.getTarget() == target) {
        return each;
      }
    }
    return getTargetModel().createInfo(target, this);
  }

  /**
   * Fires an after-change event with the property name "targetInfo" on this element.
   */
  public final void fireTargetInfoChanged() {
    fireAfterChange(new PropertyChangedEvent(this, "targetInfo"));
  }

  public ElementPath getTrackablePath() {
    return ElementPath.getPath(this);
  }

  /**
   * Unlike getBuildProject, this only reports whether a BuildProject ancestor exists.
   */
  public boolean isInProject() {
    return getParentOfType(BuildProject.class, true) != null;
  }

  public ApplicationContainer getApp() {
    return (ApplicationContainer) getParentOfType(ApplicationContainer.class, false);
  }
}
