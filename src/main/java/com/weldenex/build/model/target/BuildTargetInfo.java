/*
 * Records that one targeted element is included in one build target, together with that pairing's
 * packaging choices, and writes it to or reads it from an XML element. The full constructor ties
 * the info to a target, attaches it to the element and selects all packages. The model-only
 * constructor leaves target and packaging empty until read fills them, finding the target by name.
 */
package com.weldenex.build.model.target;

import com.weldenex.build.model.target.impl.BuildPackagingInfoImpl;
import com.weldenex.build.model.target.impl.BuildTargetElementImpl;
import com.weldenex.platform.model.xml.Restorable;

import org.jdom.Element;

public class BuildTargetInfo extends BuildTargetElementImpl implements Restorable, BuildTargetXml {
  private BuildTarget myTarget;
  private BuildPackagingInfoImpl myPackagingInfo;
  private BuildTargetModel myModel;
  private TargetedElement myElement;

  public BuildTargetInfo(BuildTarget target, TargetedElement element) {
    assert target != null;
    assert element != null;
    myModel = target.getModel();
    myTarget = target;
    myPackagingInfo = new BuildPackagingInfoImpl(this);
    myPackagingInfo.setAllPackages(true);
    myElement = element;
    attachTo(myElement);
  }

  public BuildTargetInfo(BuildTargetModel model) {
    myModel = model;
  }

  public BuildTarget getTarget() {
    return myTarget;
  }

  public BuildPackagingInfo getPackagingInfo() {
    return myPackagingInfo;
  }

  public void write(Element target) throws WriteError {
    // Packaging settings are written only when the target builds distributions; otherwise the
    // element carries just the name.
    target.setAttribute("name", myTarget.getName());
    if (myTarget.isBuildDistributions()) {
      myPackagingInfo.write(target);
    }
  }

  public void read(Element source) throws ReadError {
    String name = source.getAttributeValue("name");
    // An unknown name yields a null target; BuildTargetModel.getInfosFor later drops infos whose
    // target is null or no longer in the project.
    myTarget = myModel.getTargetBy(name);
    myPackagingInfo = new BuildPackagingInfoImpl(this);
    myPackagingInfo.read(source);
  }


  public boolean isFlyweightChild() {
    return true;
  }


  public void accept(BuildTargetElementVisitor visitor, boolean recursive) {
  }

  public String getPathID() {
    return null;  
  }
}
