/*
 * Holds one target's choice of which packages to build: three persisted flags, Windows, Mac and
 * Generic, plus an "all packages" flag that is not serialized. XStreamRestore saves the flags
 * under a "packaging" element. When all packages are chosen, nothing is written. On read, a
 * missing element restores the "all" state. getPackageBeans exposes each flag as a selectable
 * bean. The beans read the fields directly but write through the change facade built in the
 * constructor.
 */
package com.weldenex.build.model.target.impl;

import com.weldenex.build.model.target.BuildPackagingInfo;
import com.weldenex.build.model.target.BuildTargetElementVisitor;
import com.weldenex.build.model.target.BuildTargetInfo;
import com.weldenex.build.model.target.BuildTargetXml;
import com.weldenex.build.model.target.PackageBean;
import com.weldenex.platform.model.util.PropertyHolderProxy;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.model.xml.XStreamRestore;

import java.io.Serializable;

import org.jdom.Element;

public class BuildPackagingInfoImpl extends BuildTargetElementImpl implements BuildPackagingInfo.ChangeFacade, BuildTargetXml, Serializable {
  /**
   * Labels for the beans from getPackageBeans, used by index: 0 is Windows, 1 is Mac, 2 is
   * Generic.
   */
  public static final String[] PACKAGE_BEANS = new String[]{
    "Windows", "Mac", "Generic"
  };

  /**
   * Transient, so its value comes only from setAllPackages or from read finding no packaging
   * element.
   */
  private transient boolean myIncludedAll;
  private boolean windows;
  private boolean mac;
  private boolean generic;
  private transient XStreamRestore myXStream = new XStreamRestore("packaging", this, true);
  private transient BuildPackagingInfo.ChangeFacade myChangeFacade;

  public BuildPackagingInfoImpl(BuildTargetInfo targetInfo) {
    attachTo(targetInfo);
    // The proxy's facade is cast to this class's own ChangeFacade interface, so bean writes reach
    // the same setters through it.
    myChangeFacade = (BuildPackagingInfo.ChangeFacade) new PropertyHolderProxy(this,
                                                                          BuildPackagingInfo.ChangeFacade.class).getChangeFacade();
  }

  public boolean isAllPackages() {
    return myIncludedAll;
  }

  public void setAllPackages(boolean includedAll) {
    myIncludedAll = includedAll;
  }

  public boolean isWindows() {
    return windows;
  }

  public void setWindows(boolean windows) {
    this.windows = windows;
  }

  public boolean isMac() {
    return mac;
  }

  public void setMac(boolean mac) {
    this.mac = mac;
  }

  public boolean isGeneric() {
    return generic;
  }

  public void setGeneric(boolean generic) {
    this.generic = generic;
  }

  public void write(Element target) throws Restorable.WriteError {
    // Skipping the write is how "all packages" is stored: read treats the absent element as all
    // packages, so the two round-trip.
    if (isAllPackages()) {
      return;
    }
    myXStream.write(target);
  }



  public void read(Element source) throws Restorable.ReadError {
    // The source is the parent element, so the child that write placed under it is looked up by
    // name first.
    Element packagingElement = source.getChild("packaging");
    if (packagingElement == null) {
      setAllPackages(true);
    } else {
      myXStream.read(packagingElement);
    }
  }

  public PackageBean[] getPackageBeans() {
    // A new array of three stateless anonymous beans is built on each call; every bean reads and
    // writes this object, so the beans never go stale.
    return new PackageBean[] {
      new PackageBean(PACKAGE_BEANS[0]) {
        public void setSelected(boolean selected) {
          // Selection goes through the change facade rather than setWindows directly; the Mac and
          // Generic beans do the same.
          getChangeFacade().setWindows(selected);
        }
        public boolean isSelected() {
          return isWindows();
        }
      },
      new PackageBean(PACKAGE_BEANS[1]) {
        public void setSelected(boolean selected) {
          getChangeFacade().setMac(selected);
        }
        public boolean isSelected() {
          return isMac();
        }
      },
      new PackageBean(PACKAGE_BEANS[2]) {
        public void setSelected(boolean selected) {
          getChangeFacade().setGeneric(selected);
        }
        public boolean isSelected() {
          return isGeneric();
        }
      },
    };
  }

  /**
   * Empty body, so a BuildTargetElementVisitor never gets a callback for this element.
   */
  public void accept(BuildTargetElementVisitor visitor, boolean recursive) {
  }

  public String getPathID() {
    return null;
  }

  public BuildPackagingInfo.ChangeFacade getChangeFacade() {
    return myChangeFacade;
  }

  /**
   * Always true for this element.
   */
  public boolean isFlyweightChild() {
    return true;
  }
}
