/*
 * Builds an Ant patternset with an id; each call to addInclude or addExclude appends another
 * include or exclude child.
 */
package com.weldenex.build.model.ant;

public class AntPatternset extends AntElement {
    public AntPatternset(String id) {
        super("patternset");

        setAttribute("id", id);
    }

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
