package com.weldenex.build.model.ant;

import org.jdom.Comment;
import org.jdom.Element;

/**
 * Emits its text as an XML comment, not an element.
 */
public class AntComment extends AntElement {
    public AntComment(String text) {
        super(text);
    }

    /**
     * Returns the parent, not a new element, so callers must not add children to the result.
     */
    public Element generateXML(Element parent) {
        Comment comment = new Comment(getName());
        parent.addContent(comment);
        return parent;
    }
}
