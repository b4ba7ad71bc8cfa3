/*
 * Dirset rooted at dir; each addInclude appends another include pattern.
 */
package com.weldenex.build.model.ant;

public class AntDirset extends AntElement {
    public AntDirset(String dir) {
        super("dirset");

        setAttribute("dir", dir);
    }

    public void addInclude(String name) {
        AntElement include = new AntElement("include");
        include.setAttribute("name", name);
        addChild(include);
    }
}
