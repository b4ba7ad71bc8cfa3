/*
 * Moves the contents of srcDir into destDir through a nested fileset; both paths are asserted
 * non-null and normalized.
 */
package com.weldenex.build.model.ant;

import com.weldenex.util.path.PathUtil;

public class AntMoveDirectory extends AntTask {
    public AntMoveDirectory(String srcDir, String destDir) {
        super("move");

        assert srcDir != null;
        assert destDir != null;

        setAttribute("todir", PathUtil.normalizePath(destDir));
        addChild(new AntFileset(PathUtil.normalizePath(srcDir)));
    }
}
