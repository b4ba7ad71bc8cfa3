/*
 * Ant "mkdir" task; the directory is asserted non-null and normalized with PathUtil.
 */
package com.weldenex.build.model.ant;

import com.weldenex.util.path.PathUtil;

public class AntMakeDirectory extends AntTask {
    public AntMakeDirectory(String directory) {
        super("mkdir");

        assert directory != null;

        setAttribute("dir", PathUtil.normalizePath(directory));
    }
}
