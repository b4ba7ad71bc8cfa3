/*
 * Builds a fileset rooted at dir with include and exclude patterns. The protected constructor lets
 * subclasses reuse this under another element name.
 */
package com.weldenex.build.model.ant;

public class AntFileset extends AntElement {
    public AntFileset(String dir) {
        this("fileset", dir);
    }

    protected AntFileset(String setName, String dir) {
        super(setName);

        setAttribute("dir", dir);
    }

    /**
     * Each call adds another include child and never replaces earlier ones.
     */
    public void addInclude(String name) {
        AntElement include = new AntElement("include");
        include.setAttribute("name", name);
        addChild(include);
    }

    public void addExclude(String name) {
        AntElement exclude = new AntElement("exclude");
        exclude.setAttribute("name", name);
        addChild(exclude);
    }
}
