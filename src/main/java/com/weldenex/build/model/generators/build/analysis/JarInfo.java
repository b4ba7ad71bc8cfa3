/*
 * Records, for one layout jar and its path string, a list of source roots and a list of other
 * paths. Both lists keep insertion order, accept duplicates and are returned read-only. The
 * constructor's null checks are assertions, so they only take effect when assertions are enabled.
 */
package com.weldenex.build.model.generators.build.analysis;

import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.util.containers.ArrayListEx;

import java.util.List;

public class JarInfo {
  private String myPath;
  private FlyJar myJar;
  private ArrayListEx mySourceRoots = new ArrayListEx();
  private ArrayListEx myPathToJars = new ArrayListEx();

  public JarInfo(FlyJar jar, String path) {
    assert jar != null;
    assert path != null;
    myJar = jar;
    myPath = path;
  }

  public String getPath() {
    return myPath;
  }

  public FlyJar getJar() {
    return myJar;
  }

  public void addPath(BeeSourcePath path) {
    mySourceRoots.add(path);
  }

  public List getSourceRoots() {
    return mySourceRoots.getReadOnlyList();
  }

  public void addPathToJar(BeePath path) {
    myPathToJars.add(path);
  }

  public List getPathToJars() {
    return myPathToJars.getReadOnlyList();
  }
}
