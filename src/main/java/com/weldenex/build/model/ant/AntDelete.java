/*
 * Builds Ant "delete" tasks for a directory or, through File, a single file. Paths pass through
 * PathUtil.normalizePath first.
 */
package com.weldenex.build.model.ant;

import com.weldenex.util.path.PathUtil;

public class AntDelete extends AntTask {
    public AntDelete() {
        super("delete");
    }

    public AntDelete(String directory) {
        super("delete");

        assert directory != null;

        setAttribute("dir", PathUtil.normalizePath(directory));
    }

    /**
     * Writes "true" or "false" and returns this so calls can be chained.
     */
    public AntDelete setFailOnError(boolean fail) {
        setAttribute("failonerror", Boolean.valueOf(fail).toString());
        return this;
    }

    public static class File extends AntDelete {
        public File(String file) {
            setAttribute("file", PathUtil.normalizePath(file));
        }
    }
}
