/*
 * Contract for a set of root module nodes: roots are added from a file, which may fail with
 * CannotImportProjectException, and can be removed, listed, marked as main or all cleared.
 */
package com.weldenex.build.model.bee.importer;

import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.vfs.FleaFile;

public interface DependencyModel {

  ModuleDependencyNode addRootModule(FleaFile file) throws CannotImportProjectException;

  void removeRootModule(ModuleDependencyNode rootNode);

  ModuleDependencyNode[] getModules();

  BeeImportFiles getImportFiles();

  void setMain(ModuleDependencyNode node);

  void clear();
  
  boolean isMain(ModuleDependencyNode node);

}
