/*
 * Node of a module dependency graph: a name, a file path and a list of dependency nodes that grows
 * only through addDependency.
 */
package com.weldenex.build.model.bee.importer;

import com.weldenex.util.containers.ArrayListEx;
import com.weldenex.vfs.FleaFile;

import java.util.List;

public class ModuleDependencyNode {

  private String myName;
  private FleaFile myPath;
  private ArrayListEx myDependencies = new ArrayListEx();

  public ModuleDependencyNode(String name, FleaFile path) {
    myName = name;
    myPath = path;
  }

  public String getName() {
    return myName;
  }

  public FleaFile getPath() {
    return myPath;
  }

  /**
   * No duplicate or cycle check, so the same node can be added more than once, or a node can end
   * up depending on itself.
   */
  public void addDependency(ModuleDependencyNode node) {
    myDependencies.add(node);
  }

  /**
   * Hands out the list's read-only view rather than the list itself.
   */
  public List getDependencies() {
    return myDependencies.getReadOnlyList();
  }

}
