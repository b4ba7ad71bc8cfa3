/*
 * A named node in the installation tree, which may be a folder, a file copy, a jar, a library or a
 * linkable entry. The is methods test the kind, and the matching as methods return the typed view.
 * A node also reports its parent folder and its file path.
 */
package com.weldenex.build.model.fly.layout;

import com.weldenex.build.model.beetle.Obfuscatable;
import com.weldenex.build.model.fly.FlyElement;
import com.weldenex.build.model.target.TargetedElement;
import com.weldenex.platform.model.util.HasName;

public interface FlyFile extends FlyElement, HasName, Obfuscatable, TargetedElement {
  public boolean isFolder();

  public FlyFolder asFolder();

  public boolean isCopyFileset();

  public FlyFileCopy asFileCopy();

  public boolean isJar();

  public FlyJar asJar();

  public boolean isLibrary();

  public FlyLibrary asLibrary();

  public FlyFolder getParentFolder();

  public String getFilePath();

  public void setName(String name);

  public boolean isLinkable();

  public FlyLinkable asLinkable();
}
