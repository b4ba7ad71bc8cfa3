/*
 * Builds an Ant path element with an optional id from pathelement children, path references and a
 * file-set container. Two sets block duplicates: myPathElements holds each path text already added
 * and myPathRefs each property name added by reference. Repeated adds of either kind are ignored.
 * generateXML renders the base element and then appends the container's output.
 */
package com.weldenex.build.model.ant;

import com.weldenex.build.model.ant.util.FileSetContainer;

import java.util.HashSet;
import java.util.Set;

import org.jdom.Element;

public class AntPath extends AntElement {
    private FileSetContainer myFileSet = new FileSetContainer();
    private Set myPathElements = new HashSet();
    private Set myPathRefs = new HashSet();

    /**
     * A null id leaves out the id attribute; Inline uses this to emit an unnamed path under a
     * given element name.
     */
    private AntPath(String name, String id) {
        super(name);

        if(id != null) {
            setAttribute("id", id);
        }
    }

    public AntPath(String id) {
        this("path", id);
    }

    public String getId() {
        return getAttribute("id");
    }

    public void addPath(String text) {
        addPath(text, Integer.MAX_VALUE);
    }

    /**
     * Ignores a path text already added; pos is passed to addChild to place the new pathelement.
     */
    public void addPath(String text, int pos) {
        if(myPathElements.contains(text)) {
            return;
        }

        AntElement path = new AntElement("pathelement");
        path.setAttribute("path", text);
        addChild(path, pos);
        myPathElements.add(text);
    }

    public void addPathRef(String property) {
        addPathRef(property, Integer.MAX_VALUE);
    }

    /**
     * Goes through addPath with "${property}", so addPathRef("lib") and a later addPath("${lib}")
     * produce a single entry.
     */
    public void addPathRef(String property, int pos) {
        if(myPathRefs.contains(property)) {
            return;
        }

        addPath(getPropertyRef(property), pos);
        myPathRefs.add(property);
    }

    public Element generateXML(Element parent) {
        Element element = super.generateXML(parent);

        // File-set output is added after the pathelement children.
        myFileSet.generateXML(element);

        return element;
    }

    /**
     * Adds a nested path that refers to another path by id; no duplicate check applies here.
     */
    public void addRefId(String id) {
        AntElement path = new AntElement("path");
        addChild(path);
        path.setAttribute("refid", id);
    }

    public static class Inline extends AntPath {
        public Inline(String name) {
            super(name, null);
        }
    }
}
