/*
 * Holds what identifies a project being loaded: its import files, project file and name, plus a
 * mutable map of external properties, on top of an inherited attribute container.
 */
package com.weldenex.build.model.project;

import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.build.model.bee.impl.BeeImportFilesImpl;
import com.weldenex.platform.actionSystem.impl.AttributeContainerImpl;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.vfs.FleaFile;

import java.util.HashMap;
import java.util.Map;

public class ProjectInfo extends AttributeContainerImpl {
  private BeeImportFiles myImportFiles;
  private FleaFile myProjectFile;
  private String myProjectName;
  private Map myExternalProperties = new HashMap();

  /**
   * Test-only: asserts unit-testing mode and builds an import list holding just importPath's
   * absolute path, which is also passed as the second argument; project file and name stay null.
   */
  public ProjectInfo(FleaFile importPath) {
    assert RuntimeInfo.isUnitTestingMode();
    assert importPath != null;
    myImportFiles = new BeeImportFilesImpl(
      new String[]{importPath.getAbsolutePath()}, importPath.getAbsolutePath());
  }
  public ProjectInfo(BeeImportFiles importFiles, FleaFile projectFile, String projectName) {
    myImportFiles = importFiles;
    myProjectFile = projectFile;
    myProjectName = projectName;
  }

  public BeeImportFiles getImportFiles() {
    return myImportFiles;
  }

  public String getProjectName() {
    return myProjectName;
  }

  public FleaFile getProjectFile() {
    return myProjectFile;
  }

  /**
   * Returns the live map, so callers add properties by changing it directly.
   */
  public Map getExternalProperties() {
    return myExternalProperties;
  }
}
