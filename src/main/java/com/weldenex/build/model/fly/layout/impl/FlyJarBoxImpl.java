/*
 * Models a jar entry in the layout that is built by copying a source file. It reuses the copy
 * behaviour but writes under the "jar-box" tag and carries its own manifest, which is read from
 * and written into the same XML element. It cannot be linked to module elements: link queries
 * return empty arrays and link changes throw UnsupportedOperationException. Visitors see it both
 * as a jar and as a copy.
 */
package com.weldenex.build.model.fly.layout.impl;

import com.weldenex.build.model.bee.BeeLayoutable;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.fly.FlyElementVisitor;
import com.weldenex.build.model.fly.layout.FlyJarBox;
import com.weldenex.build.model.fly.layout.FlyManifest;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.vfs.FleaFile;

import java.util.List;

import org.jdom.Element;

public class FlyJarBoxImpl extends FlyFileCopyImpl implements FlyJarBox
{
  private FlyManifest myManifest;

  public FlyJarBoxImpl(String name) {
    super(name);
    initManifest();
  }

  public FlyJarBoxImpl(FleaFile file) {
    super(file);
    initManifest();
  }

  /**
   * Each constructor creates one manifest and attaches it to this box, so getManifest never
   * returns null.
   */
  private void initManifest() {
    myManifest = new FlyManifest();
    myManifest.attachTo(this);
  }

  public FlyManifest getManifest() {
    return myManifest;
  }

  /**
   * Nothing can be linked, so the link queries return empty arrays and the link changes below
   * throw.
   */
  public BeeLayoutable[] getLinkedElements() {
    return new BeeLayoutable[0];
  }

  public boolean link(BeeLayoutable element) {
    throw new UnsupportedOperationException();
  }

  public BeeSourcePath[] getLinkedSourcePaths() {
    return new BeeSourcePath[0];
  }

  public void linkAllFrom(BeeModule module) {
    throw new UnsupportedOperationException();
  }

  public void unlink(BeeLayoutable element) {
    throw new UnsupportedOperationException();
  }

  public void unlinkAll() {
    throw new UnsupportedOperationException();
  }

  public void _read(Element source) throws Restorable.ReadError {
    super._read(source);
    // The manifest reads from the same element that carries the copy attributes.
    myManifest.read(source);
  }

  public void write(Element target) throws Restorable.WriteError {
    super.write(target);
    // the element just written by super.write is the last "jar-box" child
    List boxes = target.getChildren("jar-box");
    // super.write always appends one "jar-box" element through getTag, so the list is never empty
    // here.
    myManifest.write((Element)boxes.get(boxes.size() - 1));
  }

  protected String getTag() {
    return "jar-box";
  }

  public void accept(FlyElementVisitor visitor, boolean recursive) {
    // Visited first as a jar, then its manifest when recursive is set, and finally as a copy.
    visitor.visitFlyJar(this);
    if (recursive)
      getManifest().accept(visitor, recursive);
    visitor.visitFlyCopy(this);
  }

  public ChildrenInfo getChildrenInfo() {
    return FlyJarImpl.fill(new ChildrenInfo(), this);
  }

  public boolean isObfuscatable() {
    return true;
  }

  public boolean isJarBox() {
    return true;
  }

  public FlyJarBox asJarBox() {
    return this;
  }


  protected Presentation createPresentation() {
    return new Presentation.Impl("/nodes/jar.png") {
      public String getPresentableName(boolean shortForm) {
        return FlyJarBoxImpl.this._getPresentableName(shortForm);
      }
    };
  }
}
