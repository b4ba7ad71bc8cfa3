/*
 * Manifest settings for a jar: a startable flag, the main class, the built-by text and whether
 * everything in the layout goes on the class path. Persistence goes through an XStream-based
 * restorer. getClassPath walks the enclosing layout's folder tree and collects one entry per jar
 * and per library class path file. It also records the directory of the jar that is this
 * manifest's parent, then joins the entries with a separator, relative to that directory when
 * asked. The transient fields are scratch state shared by these calls.
 */
package com.weldenex.build.model.fly.layout;

import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.fly.FlyElementVisitor;
import com.weldenex.build.model.fly.impl.FlyElementImpl;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.model.xml.XStreamRestore;
import com.weldenex.util.StringUtil;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class FlyManifest extends FlyElementImpl implements Serializable {
  private boolean startable;
  private String mainClass = null;
  private String builtBy = null;
  private boolean everythingToClassPath;
  /**
   * A scratch buffer reused by addPathForFlyFile and getClassPath; each method clears it before
   * use.
   */
  private transient StringBuffer myClassPath = new StringBuffer();
  /**
   * Null until getClassPath creates a fresh list, so prepareClassPath must only run from there, or
   * the add in addPathForFlyFile has no list.
   */
  private transient ArrayList myJarPaths = null;
  /**
   * The directory of the jar that owns this manifest. It is set when the walk meets the parent jar
   * and is kept between calls.
   */
  private transient String myJarPath = "";
  /**
   * The restorer uses MANIFEST as its element name. It is transient like the scratch fields, so
   * only the four settings take part in Java serialization.
   */
  private transient XStreamRestore myXStream = new XStreamRestore(MANIFEST, this, true);

  public String getMainClass() {
    return mainClass;
  }

  /**
   * The assignment runs inside execute under the "mainClass" key, like setStartable, while
   * setBuiltBy assigns directly.
   */
  public void setMainClass(final String mainClassName) {
    execute(new TreeElement.ChangeAction() {
      public void run() {
        mainClass = mainClassName;
      }
    }, "mainClass");
  }

  /**
   * A depth-first walk. Folders extend parentDir with their name, a jar adds one entry, and a
   * library adds one entry per class path file, using the name FleaFile gives for each path. Other
   * kinds add nothing.
   */
  private void prepareClassPath(FlyFolder flyFolder, String parentDir, boolean calculateRelative) {
    FlyFile[] children = flyFolder.getChildren();
    for (int i = 0; i < children.length; i++) {
      FlyFile flyFile = children[i];
      if (flyFile.isFolder()) {
        FlyFolder folder = flyFile.asFolder();
        StringBuffer directory = new StringBuffer(parentDir);
        // There is no slash at the top level: with parentDir "" and folder lib the directory is
        // "lib", and one level further down it is "lib/ext".
        if (parentDir.length() > 0) {
          directory.append("/");
        }
        directory.append(folder.getName());
        prepareClassPath(folder, directory.toString(), calculateRelative);
      } else if (flyFile.isJar()) {
        // When the jar is this manifest's parent, addPath is false, so its directory goes to
        // myJarPath instead of the list.
        addPathForFlyFile(parentDir, flyFile.getName(), getParentElement() != flyFile, calculateRelative);
      } else if (flyFile.isLibrary()) {
        FlyLibrary lib = flyFile.asLibrary();
        BeeClassPathElement libElem = lib.getElement();
        List paths = libElem.getPaths();
        for (int j = 0; j < paths.size(); j++) {
          BeePath path = (BeePath) paths.get(j);
          String libFileName = new FleaFile(path.getPath()).getName();
          addPathForFlyFile(parentDir, libFileName, true, calculateRelative);
        }
      }
    }
  }

  /**
   * In relative mode this builds "@" + "/" + parentDir + "/" + fileName, so "lib" and "a.jar" give
   * "@/lib/a.jar"; otherwise the result is "lib/a.jar". At the top level the results are "@/a.jar"
   * or "/a.jar". For the owning jar the directory alone is kept, such as "@/lib", or "@" at the
   * top level.
   */
  private void addPathForFlyFile(String parentDir, String fileName, boolean addPath, boolean calculateRelative) {
    myClassPath.setLength(0);
    if (calculateRelative) {
      myClassPath.append("@");
    }
    if (parentDir.length() > 0) {
      if (calculateRelative) {
        myClassPath.append("/");
      }
      myClassPath.append(parentDir);
    }
    if (addPath) {
      myClassPath.append("/");
      myClassPath.append(fileName);
      myJarPaths.add(myClassPath.toString());
    } else {
      myJarPath = myClassPath.toString();
    }
  }

  public String getClassPath() {
    // The space separator matches the form of a manifest Class-Path attribute.
    return getClassPath(" ");
  }

  public String getClassPath(String separator) {
    return getClassPath("", separator, true);
  }

  /**
   * Returns "" when everythingToClassPath is off. Otherwise it starts a fresh entry list, walks
   * the layout root and joins the entries, converting each one relative to myJarPath when
   * calculateRelative is true.
   */
  public String getClassPath(String parentDir, String separator, boolean calculateRelative) {
    if (!isEverythingToClassPath()) {
      return "";
    }
    myJarPaths = new ArrayList();
    // An enclosing InstallationLayout is required, since its root is dereferenced right after.
    InstallationLayout layout = (InstallationLayout) getParentOfType(InstallationLayout.class, false);
    // A non-empty parentDir becomes the prefix of every entry; otherwise the walk starts from "".
    if (!StringUtil.isEmpty(parentDir)) {
      prepareClassPath(layout.getRoot(), parentDir, calculateRelative);
    } else {
      prepareClassPath(layout.getRoot(), "", calculateRelative);
    }
    myClassPath.setLength(0);
    for (int i = 0; i < myJarPaths.size(); i++) {
      String path = (String) myJarPaths.get(i);
      String relativePath = null;
      if (calculateRelative) {
        // In relative mode both sides start with "@", giving them a common base; a null result
        // falls back to the raw path below.
        relativePath = PathUtil.getRelativePath(myJarPath, path);
      }
      // The separator goes before every entry except the first.
      if (myClassPath.length() != 0) myClassPath.append(separator);
      if (relativePath != null) {
        myClassPath.append(relativePath);
      } else if (path.length() > 0) {
        myClassPath.append(path);
      }
    }

    return myClassPath.toString();
  }

  public String getBuiltBy() {
    return builtBy;
  }

  public void setBuiltBy(String builtBy) {
    this.builtBy = builtBy;
  }

  public boolean isStartable() {
    return startable;
  }

  public void setStartable(final boolean isStartable) {
    execute(new TreeElement.ChangeAction() {
      public void run() {
        startable = isStartable;
      }
    }, "startable");
  }

  public boolean isEverythingToClassPath() {
    return everythingToClassPath;
  }

  public void setEverythingToClassPath(final boolean all) {
    execute(new TreeElement.ChangeAction() {
      public void run() {
        everythingToClassPath = all;
      }
    }, "evertythingToClassPath");
  }

  public void write(Element target) throws Restorable.WriteError {
    // Nothing is written when the manifest is not startable, mainClass is null or blank, and
    // everythingToClassPath is off; builtBy alone does not cause a write.
    if (noContentToWrite()) return;
    myXStream.write(target);
  }

  private boolean noContentToWrite() {
    return (startable == false && (mainClass == null || mainClass.trim().length() == 0) && everythingToClassPath == false);
  }

  public void read(Element source) throws Restorable.ReadError {
    myXStream.read(source);
  }

  public String getPathID() {
    return null;
  }

  public ChildrenInfo getChildrenInfo() {
    // A null result means the manifest has no child elements.
    return null;
  }

  public void accept(FlyElementVisitor visitor, boolean recursively) {
    visitor.visitFlyManifest(this);
  }
}
