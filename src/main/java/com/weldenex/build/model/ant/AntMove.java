/*
 * Builds Ant "move" tasks for one file; ToFile renames it to a file and ToDir moves it into a
 * directory.
 */
package com.weldenex.build.model.ant;

public class AntMove extends AntTask {
    public AntMove(String file) {
        super("move");
        setAttribute("file", file);
    }

    public static class ToFile extends AntMove {
        public ToFile(String file, String toFile) {
            super(file);

            setAttribute("tofile", toFile);
        }
    }

    public static class ToDir extends AntMove {
        public ToDir(String file, String toDir) {
            super(file);

            setAttribute("todir", toDir);
        }
    }
}
