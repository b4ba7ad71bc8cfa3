package com.weldenex.build.model.beetle;

import com.weldenex.build.model.beetle.impl.BeetleGeneralOptionsImpl;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.impl.BuildElementImpl;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.path.ElementPath;
import com.weldenex.platform.model.xml.Restorable;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jdom.Element;

public class BeetleModel extends BuildElementImpl implements BeetleElement {


  private Set myObfuscated = new LinkedHashSet();
  private BeetleGeneralOptionsImpl myOptions;

  public BeetleModel(BuildProject project) {
    attachTo(project);
    myOptions = new BeetleGeneralOptionsImpl();
    // The options are attached to this model, which makes them its child rather than a direct
    // child of the project.
    myOptions.attachTo(this);
  }

  public void setObfuscated(final Obfuscatable jar, final boolean obfuscated) {

    // When the requested state already holds, no change action is executed. The cast below
    // requires the jar to be a BuildElementImpl, otherwise it throws ClassCastException.
    if (obfuscated ==isObfuscated(jar)) return;
    ((BuildElementImpl) jar).execute(new TreeElement.ChangeAction() {

      public void run() {

        if (obfuscated) {
          myObfuscated.add(jar);
        }
        else {
          myObfuscated.remove(jar);
        }
      }
    }, OBFUSCATION_CHANGE);
  }

  /**
   * Returns all module jars that have to be obfuscated.
   * Never returns null.
   */
  public Obfuscatable[] getObfuscated() {
    // A sized copy of the set; an empty set gives a zero-length array.
    return  (Obfuscatable[]) myObfuscated.toArray(new Obfuscatable[myObfuscated.size()]);
  }

  public boolean isObfuscated(Obfuscatable jar) {
    return myObfuscated.contains(jar);
  }

  public void write(Element target) throws Restorable.WriteError {
    ElementPath.write(target, JARS, myObfuscated);
    myOptions.write(target);
  }

  public void read(Element source) throws Restorable.ReadError {
    // addAll merges into the current set, so reading into a model that already has marks keeps
    // them.
    myObfuscated.addAll(ElementPath.read(source, JARS, getBuildProject()));
    myOptions.read(source);
  }


  public String getPathID() {
    return null;
  }

  public ChildrenInfo getChildrenInfo() {
    return null;
  }

  public BeetleGeneralOptions getOptions() {
    return myOptions;
  }

  public void accept(TreeElementVisitor visitor, boolean recursive) {
    // A beetle-aware visitor gets visitBeetleModel in place of the default traversal, and
    // recursive is not passed on to it.
    if (visitor instanceof BeetleElementVisitor) {
      ((BeetleElementVisitor) visitor).visitBeetleModel(this);
    }
    else
      super.accept(visitor, recursive);
  }

  public static final String OBFUSCATION_CHANGE = "obfuscationChange";
}
