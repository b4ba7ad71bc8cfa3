/*
 * Static helpers that turn stored path strings into files and back. Relative paths are resolved
 * against, and saved paths made relative to, the root directory of the nearest RootPath ancestor
 * of a tree element.
 */
package com.weldenex.platform.model.primitives;

import com.weldenex.platform.model.TreeElement;
import com.weldenex.vfs.FleaFile;

public class ConfigElement {

  public static FleaFile readFile(String path) {
    return path != null ? new FleaFile(path) : null;
  }

  /**
   * Returns null for a null path. Otherwise it returns the path relative to the root when
   * getRelativeFrom yields one, and the full normalized path when there is no root or no relative
   * form. checkThisForRoot lets the element itself count as the RootPath holder.
   */
  public static String getPathForSave(FleaFile path, TreeElement element, boolean checkThisForRoot) {
    if (path == null) return null;
    FleaFile root = getRootDir(element, checkThisForRoot);
    if (root != null) {
      FleaFile relative = path.getRelativeFrom(root, false);
      return relative != null ? relative.getNormalizedPath() : path.getNormalizedPath();
    }
    return path.getNormalizedPath();
  }

  /**
   * A null or empty path yields a FleaFile.Invalid instead of null. A relative path is joined onto
   * the root directory when one exists and is otherwise returned unresolved.
   */
  public static FleaFile validFile(FleaFile path, TreeElement element) {
    FleaFile result = path == null ? new FleaFile.Invalid() : path;
    if (result.getPath().length() == 0) {
      return new FleaFile.Invalid();
    }
    if (!result.isAbsolute()) {
      FleaFile root = getRootDir(element, false);
      return root != null ? new FleaFile(root, result.getPath()) : result;
    }
    return result;
  }

  private static FleaFile getRootDir(TreeElement element, boolean checkThisForRoot) {
    // The cast relies on getParentOfType returning an instance of the requested RootPath type.
    RootPath rootPath = (RootPath) element.getParentOfType(RootPath.class, checkThisForRoot);
    return rootPath == null ? null : rootPath.getRootDir();
  }

}
