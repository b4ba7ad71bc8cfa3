/*
 * An Ant rename task; both paths must be non-null and are normalized before being stored as the
 * src and dest attributes.
 */
package com.weldenex.build.model.ant;

import com.weldenex.util.path.PathUtil;

public class AntRename extends AntTask{
  public AntRename(String srcDir, String destDir) {
    super("rename");
    assert srcDir != null;
    assert destDir != null;
    setAttribute("src", PathUtil.normalizePath(srcDir));
    setAttribute("dest", PathUtil.normalizePath(destDir));
  }
}
