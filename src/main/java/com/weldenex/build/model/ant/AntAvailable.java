/*
 * Builds an Ant "available" check that sets a property; File and Dir also point it at a path and
 * restrict the check to files or directories.
 */
package com.weldenex.build.model.ant;

public class AntAvailable extends AntTask {
    public AntAvailable(String property) {
        super("available");

        setAttribute("property", property);
    }

    public static class File extends AntAvailable {
        public File(String property, String path) {
            super(property);

            setAttribute("file", path);
            setAttribute("type", "file");
        }
    }

    public static class Dir extends AntAvailable {
        public Dir(String property, String path) {
            super(property);

            setAttribute("file", path);
            setAttribute("type", "dir");
        }
    }
}
