/*
 * Builds an Ant "jar" task with a required destination file and an optional base directory; both
 * are asserted non-null.
 */
package com.weldenex.build.model.ant;

public class AntJar extends AntTask {
    public AntJar(String jarDir) {
        super("jar");

        assert jarDir != null;

        setAttribute("destfile", jarDir);
    }

    public AntJar(String baseDir, String jarDir) {
        this(jarDir);

        assert baseDir != null;

        setAttribute("basedir", baseDir);
    }

    /**
     * Reads back the destfile attribute set by the constructor.
     */
    public String getDestfile() {
        return getAttribute("destfile");
    }
}
