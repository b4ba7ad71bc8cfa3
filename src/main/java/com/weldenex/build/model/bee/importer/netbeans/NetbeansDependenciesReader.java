package com.weldenex.build.model.bee.importer.netbeans;

import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.impl.BeeImportFilesImpl;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.build.model.bee.importer.DependencyModel;
import com.weldenex.build.model.bee.importer.ModuleDependencyNode;
import com.weldenex.platform.callContext.AbstractCallContext;
import com.weldenex.util.containers.ArrayListEx;
import com.weldenex.vfs.FleaFile;

import java.util.List;

/**
 * Builds the module tree shown while choosing NetBeans projects to import. Each root folder is
 * read with a ModuleReader, and its subprojects become child nodes, recursively. myModules holds
 * only top-level roots. Adding a folder already present anywhere in the tree returns its existing
 * node, and roots that turn out to be children of a new root are dropped from the list. The main
 * root is chosen with setMain or defaults to the first root; getImportFiles hands the root paths
 * and the main path to the import.
 */
public class NetbeansDependenciesReader implements DependencyModel {
  private ArrayListEx myModules = new ArrayListEx(); // objects of type ModuleDependencyNode
  private String myMain;

  public ModuleDependencyNode addRootModule(FleaFile path) throws CannotImportProjectException {
    ModuleDependencyNode existing = findModule(path);
    if(existing != null){
      return existing;
    }
    // The whole subtree is built before pruning, since pruning checks against the new node's
    // dependencies.
    ModuleDependencyNode node = processModule(path, null);
    // remove any modules already exist in children
    for(int i = myModules.size() - 1; 0 <= i; i--){
      ModuleDependencyNode moduleNode = (ModuleDependencyNode) myModules.get(i);
      if(findModule(moduleNode.getPath(), node.getDependencies()) != null){
        myModules.remove(i);
      }
    }
    myModules.add(node);
    return node;
  }

  public ModuleDependencyNode[] getModules() {
    return (ModuleDependencyNode[])myModules.toArray(new ModuleDependencyNode[myModules.size()]);
  }

  public String[] getRootPaths() {
    ModuleDependencyNode[] modules = getModules();
    String[] result = new String[modules.length];
    for(int i = 0; i < modules.length; i++) {
      ModuleDependencyNode each = modules[i];
      result[i] = each.getPath().getAbsolutePath();
    }
    return result;
  }

  public BeeImportFiles getImportFiles() {
    return new BeeImportFilesImpl(getRootPaths(), getMain());
  }

  public void setMain(ModuleDependencyNode main) {
    myMain = main.getPath().getAbsolutePath();
  }

  public void clear() {
    myModules.clear();
    myMain = null;
  }

  private String getMain() {
    // Without an explicit main the first root is used, so at least one root must exist.
    return myMain == null ? getRootPaths()[0] : myMain;
  }

  public boolean isMain(ModuleDependencyNode node) {
    return getMain().equals(node.getPath().getAbsolutePath());
  }

  private ModuleDependencyNode processModule(FleaFile path, ModuleDependencyNode parentNode) throws CannotImportProjectException {
    // Reads with an empty project source and a fresh call context rather than a real project's.
    ModuleReader moduleReader = new ModuleReader(path.getAbsolutePath(), new BeeProjectSource.Empty(), new AbstractCallContext());
    ModuleDependencyNode node = new ModuleDependencyNode(moduleReader.getName(), path);
    if (parentNode != null) {
      parentNode.addDependency(node);
    }
    String[] subModules = moduleReader.getSubModules();
    for (int i = 0; i < subModules.length; i++) {
      String subModule = subModules[i];
      String subModulePath = moduleReader.getSubModulePath(subModule);
      // The subproject path is resolved against this module's folder and canonicalised before it
      // is read.
      FleaFile subModuleFile = new FleaFile(path, subModulePath).getNormalizedCanonicalFile();
      processModule(subModuleFile, node);
    }
    return node;
  }

  public void removeRootModule(ModuleDependencyNode node) {
    if (isMain(node)) {
      // Removing the main root resets the choice to the default first root.
      myMain = null;
    }
    myModules.remove(node);
  }

  private ModuleDependencyNode findModule(FleaFile path, List modules) {
    for (int i = 0; i < modules.size(); i++) {
      ModuleDependencyNode moduleNode = (ModuleDependencyNode) modules.get(i);
      // Matches on normalized canonical paths, checking each node before searching its children
      // depth-first.
      if(path.getNormalizedCanonicalPath().equals(moduleNode.getPath().getNormalizedCanonicalPath())){
        return moduleNode;
      }
      ModuleDependencyNode depNode = findModule(path, moduleNode.getDependencies());
      if(depNode != null){
        return depNode;
      }
    }
    return null;
  }

  private ModuleDependencyNode findModule(FleaFile path){
    return findModule(path, myModules);
  }

  /**
   * Writes one line per node as "+ name | path", indented one space per level of depth.
   */
  private void createTestPresentation(StringBuffer buffer, List modules, int indent){
    for (int i = 0; i < modules.size(); i++) {
      ModuleDependencyNode moduleNode = (ModuleDependencyNode) modules.get(i);
      for(int j = 0; j < indent; j++){
        buffer.append(' ');
      }
      buffer.append("+ ");
      buffer.append(moduleNode.getName());
      buffer.append(" | ");
      buffer.append(moduleNode.getPath());
      buffer.append('\n');
      createTestPresentation(buffer, moduleNode.getDependencies(), indent + 1);
    }
  }

  public String getTestPresentation() {
    StringBuffer buffer = new StringBuffer();
    createTestPresentation(buffer, myModules, 0);
    return buffer.toString();
  }
}
