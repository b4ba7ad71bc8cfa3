/*
 * Reads one string from an element: the named attribute's value when a name was given, otherwise,
 * with the no-argument constructor, the element's text.
 */
package com.weldenex.platform.tools;

import org.jdom.Element;

public class AttributeReader implements ElementReader {
    private String myAttributeName;

    public AttributeReader(String attributeName) {
        myAttributeName = attributeName;
    }

    public AttributeReader() {
    }

    public String read(Element element) {
        if (myAttributeName == null) {
            return element.getText();
        }
        return element.getAttributeValue(myAttributeName);
    }
}
