package com.weldenex.build.model.target.impl;

import com.weldenex.build.model.target.BuildTarget;
import com.weldenex.build.model.target.BuildTargetElementVisitor;
import com.weldenex.build.model.target.BuildTargetEvent;
import com.weldenex.build.model.target.BuildTargetModel;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.util.HasName;
import com.weldenex.platform.model.util.PropertyHolderProxy;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.model.xml.XStreamRestore;
import com.weldenex.util.ClassUtil;

import java.io.Serializable;

import org.jdom.Element;

public class BuildTargetImpl extends BuildTargetElementImpl implements BuildTarget.ChangeFacade, HasName, Serializable {
  private String name;
  private boolean buildDistributions;
  private boolean obfuscate;
  private boolean includeTests;
  private transient XStreamRestore myXStream = new XStreamRestore("target", this, true);
  private transient BuildTarget.ChangeFacade myChangeFacade;

  public BuildTargetImpl() {
    // Leaves the name null, so getPathID and the presentable name return null until setName is
    // called.
    this(null);
  }

  public BuildTargetImpl(String name) {
    this.name = name;
    myChangeFacade = (BuildTarget.ChangeFacade) new PropertyHolderProxy(this,
                                    BuildTarget.ChangeFacade.class, BuildTargetEvent.TargetChanged.class).getChangeFacade();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPathID() {
    return getName();
  }

  public boolean isBuildDistributions() {
    return buildDistributions;
  }

  public void setBuildDistributions(boolean buildDistributions) {
    this.buildDistributions = buildDistributions;
  }

  public boolean isObfuscate() {
    return obfuscate;
  }

  public void setObfuscate(boolean obfuscate) {
    this.obfuscate = obfuscate;
  }

  public boolean isIncludeTests() {
    return includeTests;
  }

  public void setIncludeTests(boolean includeTests) {
    this.includeTests = includeTests;
  }

  public void write(Element target) throws Restorable.WriteError {
    // Unlike packaging info, this always writes, and read below takes the given element itself
    // rather than looking up a child.
    myXStream.write(target);
  }

  public void read(Element source) throws Restorable.ReadError {
    myXStream.read(source);
  }

  public void accept(BuildTargetElementVisitor visitor, boolean recursive) {
    // Only this target is visited; recursive is unused because a target reports no children here.
    visitor.visitBuildTarget(this);
  }

  public String toString() {
    return ClassUtil.toStringWithPrimitives(this);
  }

  public void delete() {
    // With no enclosing model, delete does nothing.
    BuildTargetModel model = (BuildTargetModel) getParentOfType(BuildTargetModel.class, false);
    if (model != null) {
      model.delete(this);
    }
  }

  public BuildTarget.ChangeFacade getChangeFacade() {
    return myChangeFacade;
  }

  protected Presentation createPresentation() {
    // Uses a single icon; the shown name follows the current name for both short and long forms.
    return new Presentation.OneIcon("/build/ant.png") {
      public String getPresentableName(boolean shortForm) {
        return BuildTargetImpl.this.getName();
      }
    };
  }

  public boolean isDisabled() {
    return is("DisabledInBuild");
  }

  public void setDisabled(boolean disabled) {
    // The flag is stored as the presence or absence of the "DisabledInBuild" key, not in a field.
    if (disabled) {
      set("DisabledInBuild");
    } else {
      clear("DisabledInBuild");
    }
  }
}
