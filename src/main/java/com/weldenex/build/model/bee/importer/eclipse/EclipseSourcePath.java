/*
 * Holds one Eclipse source path entry: its path, an exported flag, and include and exclude
 * patterns split from pipe-separated strings.
 */
package com.weldenex.build.model.bee.importer.eclipse;

import com.weldenex.util.StringUtil;

public class EclipseSourcePath {
  /**
   * A single shared zero-length array, so a null pattern string gives an empty list rather than
   * null.
   */
  private static final String[] EMPTY = new String[0];

  private String myPath;
  private String[] myIncludes = EMPTY;
  private String[] myExcludes = EMPTY;
  private boolean myExported;

  public EclipseSourcePath(String path, String includes, String excludes, boolean exported) {
    myPath = path;
    myExported = exported;

    if (includes != null) {
      myIncludes = StringUtil.split(includes, "|");
    }
    if (excludes != null) {
      myExcludes = StringUtil.split(excludes, "|");
    }
  }

  public boolean isExported() {
    return myExported;
  }

  public String getPath() {
    return myPath;
  }

  public String[] getIncludes() {
    return myIncludes;
  }

  public String[] getExcludes() {
    return myExcludes;
  }

  /**
   * A path src with one include a and one exclude b prints as "Path = src include=a exclude=b".
   */
  public String toString() {
    String result = "Path = " + myPath;
    for (int i = 0; i < myIncludes.length; i++) {
      String include = myIncludes[i];
      result += " include=" + include;
    }
    for (int i = 0; i < myExcludes.length; i++) {
      String exclude = myExcludes[i];
      result += " exclude=" + exclude;
    }
    return result;
  }
}
