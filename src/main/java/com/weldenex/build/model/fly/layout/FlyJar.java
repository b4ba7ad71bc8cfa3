/*
 * A jar node that links build elements as its contents. It also has a manifest and linked source
 * paths, and can test for and return its jar-box view.
 */
package com.weldenex.build.model.fly.layout;

import com.weldenex.build.model.bee.BeeLayoutable;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeSourcePath;

public interface FlyJar extends FlyLinkable {
  public FlyManifest getManifest();

  public BeeLayoutable[] getLinkedElements();

  public boolean link(BeeLayoutable element);

  public BeeSourcePath[] getLinkedSourcePaths();

  public void linkAllFrom(BeeModule module);

  public boolean isJarBox();

  public FlyJarBox asJarBox();
}
