/*
 * A visitor over the installation model, with one callback per node kind plus visitFlyElement as
 * the generic fallback. In this code the default typed accept calls visitFlyElement, while
 * FlyDesktop calls visitFlyProject, InstallationLayout calls visitLayout and FlyManifest calls
 * visitFlyManifest.
 */
package com.weldenex.build.model.fly;

import com.weldenex.build.model.fly.layout.FlyFile;
import com.weldenex.build.model.fly.layout.FlyFileCopy;
import com.weldenex.build.model.fly.layout.FlyFolder;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.build.model.fly.layout.FlyLibrary;
import com.weldenex.build.model.fly.layout.FlyManifest;
import com.weldenex.build.model.fly.layout.InstallationLayout;
import com.weldenex.platform.model.TreeElementVisitor;

public interface FlyElementVisitor extends TreeElementVisitor {
  public void visitFlyElement(FlyElement element);

  public void visitFlyProject(FlyProject project);

  public void visitLayout(InstallationLayout layout);

  public void visitFlyFile(FlyFile file);

  public void visitFlyFolder(FlyFolder folder);

  public void visitFlyJar(FlyJar jar);

  public void visitFlyLibrary(FlyLibrary library);

  public void visitFlyManifest(FlyManifest manifest);

  public void visitFlyCopy(FlyFileCopy fileCopy);
}
