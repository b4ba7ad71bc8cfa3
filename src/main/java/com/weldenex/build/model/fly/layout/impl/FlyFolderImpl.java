/*
 * Implements a layout folder that owns an ordered list of child entries. It adds, removes, moves,
 * looks up, visits, reads and writes them. Adds and removes run as change actions paired with
 * Added or Removed events. A move detaches and re-adds silently, then fires both events
 * afterwards. Each added child is attached here and takes this folder's layout, which getFilePath
 * relies on.
 */
package com.weldenex.build.model.fly.layout.impl;

import com.weldenex.build.model.fly.FlyElement;
import com.weldenex.build.model.fly.FlyElementVisitor;
import com.weldenex.build.model.fly.FlyEvent;
import com.weldenex.build.model.fly.impl.FlyElementImpl;
import com.weldenex.build.model.fly.layout.FlyFile;
import com.weldenex.build.model.fly.layout.FlyFolder;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.path.ElementPath;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class FlyFolderImpl extends FlyFileImpl
  implements FlyFolder
{
  /**
   * Children in insertion order, which is also the order for visiting, writing and name lookup.
   */
  private List myChildren = new ArrayList();

  /**
   * Used while reading XML; attaches to the given parent right away, with an empty name until the
   * name attribute is read.
   */
  FlyFolderImpl(FlyElementImpl parent) {
    super("");
    attachTo(parent);
  }

  public FlyFolderImpl(String name) {
    super(name);
  }

  public FlyFile addChild(FlyFile file) {
    return executeAddChild(file, true, true);
  }

  private FlyFile executeAddChild(final FlyFile file, final boolean deleteBefore, boolean fireEvents) {
    // Adding a current child again returns it unchanged and fires no event.
    if (myChildren.contains(file)) {
      assert file.getParentElement() == this;
      return file;
    }
    TreeElement.ChangeAction action = new TreeElement.ChangeAction() {
      public void run() {
        // With deleteBefore set, the file is first removed from wherever it was, which also drops
        // links in its subtree.
        if (deleteBefore)
          file.delete();
        file.attachTo(FlyFolderImpl.this);
        ((FlyFileImpl)file).setLayout(getLayout());
        myChildren.add(file);
      }
    };
    // Events are skipped here only for move, which fires its own Removed and Added after the whole
    // change.
    if (fireEvents)
      execute(action, new FlyEvent.Added(this, file));
    else
      action.run();
    return file;
  }

  /**
   * Unlike delete, this removes the child without any event or unlinking; a file that is not a
   * child must already have no parent.
   */
  void detach(FlyElement file) {
    if (myChildren.contains(file)) {
      assert file.getParentElement() == this;
      myChildren.remove(file);
      file.detach();
    } else {
      assert file.getParentElement() == null : "Wrong parent for file="
                                               + file + " this=" + this;
    }
  }

  void delete(final FlyFile child) {
    // Deleting a file that is not a child does nothing and fires no event.
    if (!myChildren.contains(child)) // idempotent
      return;
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myChildren.remove(child);
        child.detach();
      }
    }, new FlyEvent.Removed(this, child));
  }

  public void move(FlyFile file) {
    FlyFolderImpl oldParent = (FlyFolderImpl)file.getParentFolder();
    if (oldParent != null)
      oldParent.detach(file);
    // The file was just detached, so it is added without another delete, which keeps its links
    // intact.
    executeAddChild(file, false, false);
    if (oldParent != null)
      fireAfterChange(new FlyEvent.Removed(oldParent, file));
    fireAfterChange(new FlyEvent.Added(this, file));
  }

  public final FlyFile[] getChildren() {
    return ((FlyFile[])myChildren.toArray(new FlyFile[myChildren.size()]));
  }

  public FlyFile getChild(String name) {
    // Returns the first match in child order, or null if none matches.
    FlyFile[] children = getChildren(name);
    return children.length > 0 ? children[0] : null;
  }

  public FlyFile[] getChildren(String name) {
    List children = new ArrayList();
    for (int i = 0; i < myChildren.size(); i++) {
      FlyFile each = (FlyFile)myChildren.get(i);
      // Name matching follows the platform's file system: exact on a case-sensitive system,
      // otherwise case-insensitive, with a null name matching only null.
      boolean sensetive = RuntimeInfo.isFileSystemCaseSensitive;
      if (sensetive) {
        if (StringUtil.equals(each.getName(), name))
          children.add(each);
      }
      else if (each.getName() == null ? name == null : each.getName().equalsIgnoreCase(name))
        children.add(each);
    }
    return ((FlyFile[])children.toArray(new FlyFile[children.size()]));
  }

  public void accept(FlyElementVisitor visitor, boolean recursive) {
    visitor.visitFlyFolder(this);
    // Children are visited after the folder itself whether or not recursive is set; the flag is
    // only passed on to them.
    for (int i = 0; i < myChildren.size(); i++) {
      FlyFileImpl each = (FlyFileImpl)myChildren.get(i);
      each.accept(visitor, recursive);
    }
  }

  public void write(Element target) throws Restorable.WriteError {
    Element folder = addNamedElement(target, "folder", getName());
    FlyElement[] children = getChildren();
    for (int i = 0; i < children.length; i++)
      children[i].write(folder);
  }

  public void _read(Element source) throws Restorable.ReadError {
    java.util.List kids = source.getChildren();
    for (int i = 0; i < kids.size(); i++) {
      Element kid = (Element)kids.get(i);
      FlyFile file = createFrom(this, kid);
      if (file != null) {
        // Each child is added before it reads its own XML, so it already has its parent and layout
        // while reading.
        addChild(file);
        file.read(kid);
      }
    }
  }

  public ChildrenInfo getChildrenInfo() {
    return ElementPath.getNameableChildrenInfo(myChildren, "file");
  }

  protected Presentation createPresentation() {
    return new Presentation.Impl("/nodes/folderOpen.png", "/nodes/folderClosed.png") {
      public String getPresentableName(boolean shortForm) {
        return FlyFolderImpl.this._getPresentableName(shortForm);
      }
    };
  }
}
