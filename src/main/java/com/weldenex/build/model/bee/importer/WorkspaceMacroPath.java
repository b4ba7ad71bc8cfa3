/*
 * File element for a workspace-level macro root that BeePaths can hang under through their parent
 * chains. Its file starts as the macro text itself. setPathAndUpdateProject points it at a real
 * path, then fires a path change on every BeePath in the project that has this object somewhere
 * among its ancestors. It has no parent of its own, and its absolute path falls back to the macro
 * name until it is specified.
 */
package com.weldenex.build.model.bee.importer;

import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.util.path.ParentPath;
import com.weldenex.util.path.Path;
import com.weldenex.util.path.PathUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceMacroPath extends FileElement implements ParentPath.Macroed.Global {

  private String myMacro;

  public WorkspaceMacroPath(String macro, boolean mustBeSpecified) {
    super(null, "Macro path", true, mustBeSpecified);
    myMacro = macro;

    // Until a real path is set, the file holds the macro string itself.
    setFile(macro);
  }

  public void setPathAndUpdateProject(String path, BeeProject project) {
    setFile(path);
    if (project == null) return;
    // Matching paths are collected during the walk and notified only after it ends.
    final List paths = new ArrayList();
    BuildVisitor visitor = new BuildVisitor() {
      public void visitBeePath(BeePath beePath) {
        if (WorkspaceMacroPath.this.isMyChild(beePath)) {
          paths.add(beePath);
        }
      }
    };
    project.accept(visitor, true);
    for (int i = 0; i < paths.size(); i++) {
      BeePath each = (BeePath)paths.get(i);
      each.firePathChanged();
    }
  }

  public boolean isMyChild(BeePath path) {
    // Walks up the parent chain until null, comparing by identity, so only this exact instance
    // counts as an ancestor.
    for (ParentPath eachParent = path.getParent(); eachParent != null; eachParent = eachParent.getParent()) {
      if (eachParent == this) return true;
    }
    return false;
  }

  public String getAbsolutePath() {
    // An unspecified path reports the macro string, not a file location.
    if (!isSpecified()) {
      return getMacro();
    } else {
      // An existing file gives its absolute path; a missing one gives the stored path as written.
      return myPath.exists() ? myPath.getAbsolutePath() : myPath.getPath();
    }
  }

  public String getNormalizedAbsolutePath() {
    return PathUtil.normalizePath(getFile().getPath());
  }

  public ParentPath getParent() {
    return null;
  }

  public Path.Macroed getParentFile() {
    return ParentPath.Absolute.getParentFileFor(getAbsolutePath());
  }

  public String getMacro() {
    return myMacro;
  }


  /**
   * Returns the nearest WorkspaceMacroPath ancestor, or null if there is none; the given path
   * itself is not tested.
   */
  public static WorkspaceMacroPath findParent(Path.Macroed path) {
    for (ParentPath eachParent = path.getParent(); eachParent != null; eachParent = eachParent.getParent()) {
      if (eachParent instanceof WorkspaceMacroPath) {
        return (WorkspaceMacroPath)eachParent;
      }
    }
    return null;
  }

}
