/*
 * Builds an Ant "ant" task that runs another build file in a directory, with an optional target; a
 * null dir is stored but not written to XML.
 */
package com.weldenex.build.model.ant;

public class Ant extends AntTask {
    public Ant(String antFile, String dir, String target) {
        super("ant");

        assert antFile != null;

        setAttribute("antfile", antFile);
        setAttribute("dir", dir);

        if(target != null) {
            setAttribute("target", target);
        }
    }
}
