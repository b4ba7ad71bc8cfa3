/*
 * Owns the root folder of an installation tree and ties it to its project. The root is an
 * anonymous folder, shown as "/" and with no path ID, attached to this layout. read builds a new
 * root before loading, so earlier children are replaced. write adds a LAYOUT element under the
 * target and writes the root into it. findFile resolves slash-separated presentable paths by
 * walking the children from the root.
 */
package com.weldenex.build.model.fly.layout;

import com.weldenex.build.model.fly.FlyElementVisitor;
import com.weldenex.build.model.fly.FlyProject;
import com.weldenex.build.model.fly.impl.FlyElementImpl;
import com.weldenex.build.model.fly.layout.impl.FlyFolderImpl;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.path.TrackableElement;
import com.weldenex.platform.model.xml.Restorable;

import org.jdom.Element;

public class InstallationLayout extends FlyElementImpl {
  private FlyFolderImpl myRoot;
  private FlyProject myFly;

  public InstallationLayout(FlyProject fly) {
    attachTo(fly);
    myFly = fly;
    initRoot();
  }

  private void initRoot() {
    myRoot = new FlyFolderImpl("root") {
      public String getPathID() {
        return null;
      }

      protected Presentation createPresentation() {
        return new Presentation.Impl() {
          public String getPresentableName(boolean abbreviated) {
            return "/";
          }
        };
      }
    };
    myRoot.attachTo(this);
    // The root is both attached as a child and given this layout directly through setLayout.
    myRoot.setLayout(this);
  }

  public final FlyFolder getRoot() {
    return myRoot;
  }

  public void accept(FlyElementVisitor visitor, boolean recursively) {
    visitor.visitLayout(this);
    if (recursively) {
      myRoot.accept(visitor, recursively);
    }
  }

  public void write(Element target) throws Restorable.WriteError {
    myRoot.write(addElement(target, LAYOUT));
  }

  public void read(Element source) throws Restorable.ReadError {
    // The root is read from a FOLDER child named "root" inside the LAYOUT element, matching what
    // write produces through myRoot.write.
    Element layout = findOrCreateChild(source, LAYOUT);
    initRoot();
    myRoot.read(findOrCreateChild(layout, FOLDER, "root"));
  }

  public String getPathID() {
    return null;
  }

  public ChildrenInfo getChildrenInfo() {
    return new ChildrenInfo().put("root", myRoot);
  }

  public FlyFile findFile(String presentablePath) {
    // Returns null for a null path or for any step that is not found, and returns the root itself
    // for "/".
    if (presentablePath == null) return null;
    if ("/".equals(presentablePath)) return myRoot;
    FlyFile eachFile = myRoot;
    String[] elements = presentablePath.split("/");
    // Index 0 is skipped because a leading slash splits into an empty first element; for example,
    // "/lib/a.jar" gives ["", "lib", "a.jar"], so lib is resolved under the root and then a.jar
    // under lib.
    for (int i = 1; i < elements.length; i++) {
      String eachChild = elements[i];
      // Children are looked up under the "file" key of each node's ChildrenInfo.
      TrackableElement child = eachFile.getChildrenInfo().getChild("file", eachChild);
      if (child == null) return null;
      eachFile = (FlyFile) child;
    }
    return eachFile;
  }
}
