/*
 * Builds Ant "copy" tasks: ToFile targets a single file, ToDir a directory, each optionally with a
 * source file.
 */
package com.weldenex.build.model.ant;

public class AntCopy extends AntTask {
	public AntCopy() {
		super("copy");
	}

    /**
     * Returns the new fileset so the caller can add include or exclude patterns to it.
     */
    public AntFileset addDirFileset(String dir) {
        AntFileset antFileset = new AntFileset(dir);
        addChild(antFileset);

        return antFileset;
    }

    public static class ToFile extends AntCopy {
        /**
         * The implicit AntCopy() call has already named the element "copy".
         */
        public ToFile(String tofile) {
            setAttribute("tofile", tofile);
        }

        public ToFile(String tofile, String file) {
            this(tofile);
            setAttribute("file", file);
        }
    }

    public static class ToDir extends AntCopy {
        public ToDir(String todir) {
            setAttribute("todir", todir);
        }

        public ToDir(String todir, String file) {
            this(todir);
            setAttribute("file", file);
        }
    }
}
