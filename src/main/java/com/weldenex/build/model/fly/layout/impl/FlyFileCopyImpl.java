/*
 * Models a layout entry that copies one source file or directory into the build output. The source
 * path is either given directly or read from XML, and is resolved lazily against the project
 * directory. It is then written back project-relative under a tag chosen by getTag, so a subclass
 * can reuse the same read and write logic. The source path is cached both as a string and as a
 * single attached BeePath.
 */
package com.weldenex.build.model.fly.layout.impl;

import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.fly.FlyElementVisitor;
import com.weldenex.build.model.fly.layout.FlyFileCopy;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.ui.util.IconCache;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import javax.swing.Icon;

import org.jdom.Element;

public class FlyFileCopyImpl extends FlyFileImpl
  implements FlyFileCopy
{
  /**
   * Resolved absolute source path; null until a constructor, setSourcePath or the first
   * getAbsolutePath call fills it.
   */
  private String myAbsolutePath;
  /**
   * Path exactly as read from the "path" attribute, possibly relative to the project directory.
   */
  private String myReadPath;
  private boolean myInplaceContent = false;
  private BeePath mySourcePath;

  public FlyFileCopyImpl(String name, FleaFile path) {
    super(name);
    myAbsolutePath = path.getAbsolutePath();
  }

  public FlyFileCopyImpl(FleaFile file) {
    super(file.getName());
    myAbsolutePath = file.getAbsolutePath();
  }

  /**
   * Leaves the source path unset, so a later _read or setSourcePath must supply it before any path
   * getter is called.
   */
  public FlyFileCopyImpl(String name) {
    super(name);
  }

  public String getReadPath() {
    return myReadPath;
  }

  public void setReadPath(String readPath) {
    myReadPath = readPath;
  }

  public boolean isInplaceContent() {
    return myInplaceContent;
  }

  public FlyFileCopy setInplaceContent(boolean copyContent) {
    myInplaceContent = copyContent;
    return this;
  }

  public FleaFile getFleaFile() {
    return new FleaFile(getAbsolutePath());
  }

  public void write(Element target) throws Restorable.WriteError {
    Element fileset = addNamedElement(target, getTag(), getName());
    // Stores the path relative to the project when possible, so the saved XML does not depend on
    // where the project sits.
    fileset.setAttribute("path", PathUtil.normalizePath(getRelativePath()));
    // The attribute is written only when true; _read treats a missing attribute as false.
    if (myInplaceContent)
      fileset.setAttribute("inplace", "true");
  }

  protected String getTag() {
    return "copy";
  }

  public String getRelativePath() {
    FleaFile relative = new FleaFile(getAbsolutePath()).getRelativeFrom(getProjectDir());
    // getRelativeFrom yields null when no relative form exists, and the absolute path is written
    // instead.
    return relative != null ? relative.getPath() : getAbsolutePath(); 
  }

  public void _read(Element source) throws Restorable.ReadError {
    setName(source.getAttributeValue("name"));
    myReadPath = source.getAttributeValue("path");
    // Any value other than the exact string "true", including a missing attribute, reads as false.
    myInplaceContent = "true".equals(source.getAttributeValue("inplace"));
  }

  public void accept(FlyElementVisitor visitor, boolean recursive) {
    visitor.visitFlyCopy(this);
  }

  protected Presentation createPresentation() {
    return new Presentation.OneIcon() {
      public Icon getIcon() {
        // Checks the file system on each call, so the icon follows whether the source currently is
        // a directory.
        return isSourceDirectory() ? IconCache.get(this, "/nodes/folderCopy.png") : IconCache.get(this, "/nodes/fileCopy.png");
      }

      public String getPresentableName(boolean shortForm) {
        return _getPresentableName(shortForm);
      }

    };
  }

  private String getAbsolutePath() {
    if (myAbsolutePath != null)
      return myAbsolutePath;
    // A relative read path is joined to the project directory. For example, "lib/a.jar" with
    // project directory "/home/p" becomes "/home/p/lib/a.jar", which is then cached.
    if (new FleaFile(myReadPath).isAbsolute())
      myAbsolutePath = myReadPath;
    else
      myAbsolutePath = getProjectDir().getNormalizedPath() + "/" + myReadPath;
    return myAbsolutePath;
  }

  public void setSourcePath(String absolutePath) {
    myAbsolutePath = PathUtil.normalizePath(absolutePath);
  }

  private FleaFile getProjectDir() {
    BuildProject project = getBuildProject();
    // Resolving relative paths requires the element to belong to a build project; the project
    // directory is the parent of its bdp file.
    assert project != null;
    return project.getBdpFile().getParentFleaFile();
  }

  public String toString() {
    return getName() + "->" + getFleaFile().getAbsolutePath();
  }

  public FleaFile getSourceFile() {
    return new FleaFile(getAbsolutePath());
  }

  public boolean isSourceDirectory() {
    return getSourceFile().isDirectory();
  }

  public BeePath getSourcePath() {
    // The BeePath is created once, marked flyweight and attached to this element, and every later
    // call returns that same instance.
    if (mySourcePath != null)
      return mySourcePath;
    mySourcePath = new BeePath(getAbsolutePath());
    mySourcePath.setFlyweight(true);
    mySourcePath.attachTo(this);
    return mySourcePath;
  }
}
