/*
 * Supplies the shared base for every entry in an installation layout tree: name, owning layout,
 * parent folder, deletion, XML reading and the slash-separated path from the layout root. Type
 * checks and casts (isFolder/asFolder and the like) use instanceof on the concrete class, so
 * callers test before casting. Reading runs in a fixed order: the name first, then the subclass
 * hook _read. createFrom maps XML tag names to new instances, which folders then read.
 */
package com.weldenex.build.model.fly.layout.impl;

import com.weldenex.build.model.fly.FlyElementVisitor;
import com.weldenex.build.model.fly.FlyEvent;
import com.weldenex.build.model.fly.impl.FlyElementImpl;
import com.weldenex.build.model.fly.layout.FlyFile;
import com.weldenex.build.model.fly.layout.FlyFileCopy;
import com.weldenex.build.model.fly.layout.FlyFolder;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.build.model.fly.layout.FlyLibrary;
import com.weldenex.build.model.fly.layout.FlyLinkable;
import com.weldenex.build.model.fly.layout.InstallationLayout;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.xml.Restorable;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public abstract class FlyFileImpl extends FlyElementImpl
  implements FlyFile
{
  /**
   * Set by the parent folder when this element is added as a child; getFilePath needs it.
   */
  private InstallationLayout myLayout = null;
  private String myName = null;

  public FlyFileImpl(String name) {
    myName = name;
  }

  public final boolean isFolder() {
    return this instanceof FlyFolderImpl;
  }

  public final FlyFolder asFolder() {
    return ((FlyFolder)this);
  }

  public final boolean isCopyFileset() {
    return this instanceof FlyFileCopy;
  }

  public final FlyFileCopy asFileCopy() {
    return (FlyFileCopy)this;
  }

  public final boolean isJar() {
    return this instanceof FlyJar;
  }

  public final FlyJar asJar() {
    return (FlyJar)this;
  }

  public final boolean isLibrary() {
    return this instanceof FlyLibrary;
  }

  public final FlyLibrary asLibrary() {
    return (FlyLibrary)this;
  }

  /**
   * A parent that is not a layout file, such as a non-file owner at the top, gives null, so
   * top-level entries have no parent folder.
   */
  public final FlyFolder getParentFolder() {
    TreeElement parentElement = getParentElement();
    return parentElement instanceof FlyFileImpl ? ((FlyFolder)parentElement) : null;
  }

  public String getName() {
    return myName;
  }

  public void setName(final String name) {
    // The rename runs as a change action paired with a Changed event on the parent folder, so
    // listeners learn of it.
    execute(new TreeElement.ChangeAction() {
      public void run() {
        FlyFileImpl.this.myName = name;
      }
    }, new FlyEvent.Changed(getParentFolder(), this));
  }

  public final InstallationLayout getLayout() {
    return myLayout;
  }

  public final void setLayout(InstallationLayout layout) {
    myLayout = layout;
  }

  public void delete() {
    // A detached element has no parent, which makes a repeated delete a no-op.
    if (getParentElement() == null)
      return; // could be already deleted
    // Links held anywhere in the subtree are dropped before the element is taken out of its
    // folder.
    unlinkTree();
    FlyFolderImpl parentFolder = (FlyFolderImpl)getParentFolder();
    if (parentFolder != null)
      parentFolder.delete(this);
  }

  private void unlinkTree() {
    // Every linkable file is gathered in one recursive visit first, and each is then unlinked in
    // the order visited.
    final List toUnlink = new ArrayList();
    accept(new BuildVisitor() {
      public void visitFlyFile(FlyFile file) {
        if (file.isLinkable())
          toUnlink.add(file);
      }
    }, true);
    for (int i = 0; i < toUnlink.size(); i++) {
      FlyFileImpl each = (FlyFileImpl)toUnlink.get(i);
      each.asLinkable().unlinkAll();
    }
  }

  public String toString() {
    return myName;
  }

  public void accept(FlyElementVisitor visitor, boolean recursive) {
    visitor.visitFlyFile(this);
  }

  /**
   * Final so the name is always read before the subclass-specific _read hook runs.
   */
  public final void read(Element source) throws Restorable.ReadError {
    defaultReadName(source);
    _read(source);
  }

  public void _read(Element source) throws Restorable.ReadError {
  }

  protected void defaultReadName(Element source) {
    setName(source.getAttributeValue("name"));
  }

  protected final FlyFile createFrom(FlyElementImpl parent, Element element) {
    String name = element.getName();
    FlyFile file = null;
    // An unrecognised tag leaves the result null, and the folder reader skips that XML child.
    if ("folder".equals(name)) file = new FlyFolderImpl(parent);
    else if ("jar".equals(name)) file = new FlyJarImpl(parent);
    else if ("jar-box".equals(name)) file = new FlyJarBoxImpl(name);
    else if ("library".equals(name)) file = new FlyLibraryImpl(parent);
    else if ("copy".equals(name)) file = new FlyFileCopyImpl(name);
    return file;
  }

  public String getPathID() {
    return getName();
  }

  public ChildrenInfo getChildrenInfo() {
    return new ChildrenInfo();
  }

  public final String getFilePath() {
    List files = new ArrayList();
    FlyFile each = this;
    // Walks parent links up to the layout root, prepending each element, so the list runs
    // root-side first. This needs the layout set and the element placed below its root.
    while (each != getLayout().getRoot()) {
      files.add(0, each);
      each = (FlyFile)each.getParentElement();
    }
    // For root > "lib" > "a.jar", this yields "/lib/a.jar". The root itself yields "/", and a
    // missing name shows as "???".
    StringBuffer result = new StringBuffer("/");
    for (int i = 0; i < files.size(); i++) {
      FlyFile file = (FlyFile)files.get(i);
      if (i > 0) result.append("/");
      result.append(file.getName() == null ? "???" : file.getName());
    }
    return result.toString();
  }

  public boolean isTargetedElement() {
    return true;
  }

  protected final String _getPresentableName(boolean shortForm) {
    return shortForm ? getName() : getFilePath();
  }

  public boolean isLinkable() {
    return this instanceof FlyLinkableImpl;
  }

  public FlyLinkable asLinkable() {
    return ((FlyLinkable)this);
  }
}
