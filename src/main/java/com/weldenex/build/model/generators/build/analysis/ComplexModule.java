/*
 * A module built in memory that keeps a direct reference to its project. Source folders are added
 * one at a time. Its output stays fixed to the single "implicit" output set up in the constructor,
 * because adding or removing output paths throws UnsupportedOperationException.
 */
package com.weldenex.build.model.generators.build.analysis;

import com.weldenex.build.model.bee.BeeOutputPath;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.bee.impl.BeeModuleImpl;
import com.weldenex.util.containers.ArrayListEx;

import java.util.List;

public class ComplexModule extends BeeModuleImpl {
  private ArrayListEx mySrcRoots = new ArrayListEx(1);
  private ArrayListEx myOutputRoots = new ArrayListEx(1);
  private BeeProject myBee;

  public ComplexModule(String name, BeeProject bee) {
    super(name);
    myBee = bee;
    myUnspecifedOutput.set("implicit");
    // myOutputRoots has only just been initialized empty, so the length is 0 and this branch runs
    // on every construction.
    BeeOutputPath[] paths = getOutputPaths();
    if (paths.length == 0) {
      myOutputRoots.add(myUnspecifedOutput);                   
      myUnspecifedOutput.attachTo(this);
      setOrder(myUnspecifedOutput, 0);
    }
  }

  /**
   * autoinit is ignored; the result is always the project passed to the constructor.
   */
  public BeeProject getProject(boolean autoinit) {
    return myBee;
  }

  protected void initEmptyOutputIfNeeded() {
    // the implicit output is set up in the constructor
  }

  public List getSourceFolders(boolean includeDaemons) {
    // When daemons are excluded, the inherited computeNonDaemons filters the stored list.
    return includeDaemons ? mySrcRoots.getReadOnlyList() :
                            computeNonDaemons(mySrcRoots.getReadOnlyList());
  }

  public BeeSourcePath[] getSourceFolders_() {
    return (BeeSourcePath[])mySrcRoots.toArray(new BeeSourcePath[mySrcRoots.size()]);
  }

  public BeeSourcePath addSourceFolder(BeeSourcePath sourceFolder) {
    // Matches by identity, not equals. Re-adding the same object returns it without creating a
    // duplicate, but an equal, distinct object is added.
    for (int i = 0; i < mySrcRoots.size(); i++) {
      BeeSourcePath path = (BeeSourcePath)mySrcRoots.get(i);
      if (path == sourceFolder) return path;
    }
    mySrcRoots.add(sourceFolder);
    return sourceFolder;
  }

  public BeeOutputPath addOutputPath(BeeOutputPath outPath) {
    throw new UnsupportedOperationException();
  }

  public void removeOutputPath(BeeOutputPath outPath) {
    throw new UnsupportedOperationException();
  }

  public BeeOutputPath[] getOutputPaths() {
    return (BeeOutputPath[])myOutputRoots.toArray(new BeeOutputPath[myOutputRoots.size()]);
  }

  public BeeSourcePath findFirstSourceFolder(String pathOrName) {
    throw new RuntimeException("Not implemented");
  }

  public void removeSourceFolder(BeePath srcPath) {
    throw new RuntimeException("Not implemented");
  }

}
