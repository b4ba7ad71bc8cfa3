/*
 * Extracts the source charset from an IDE general-options XML root: read registers this object for
 * component options, accept picks the option named charset, and process stores its value.
 */
package com.weldenex.build.model.bee.importer.idea.config;

import com.weldenex.platform.tools.IXmlNode;
import com.weldenex.platform.tools.XmlParser;

import org.jdom.Element;

public class IdeGeneralReader implements IXmlNode {

    private String myCharset = null;

    public String getCharset() {
        return myCharset;
    }

    public void read(Element root) {
        XmlParser parser = new XmlParser(root);
        parser.register("/application/component/option", this);
        parser.run();
    }

    public boolean accept(Element element) {
        return "charset".equals(element.getAttributeValue("name"));
    }

    public boolean process(Element element) {
        String attribute = element.getAttributeValue("value");
        // A missing value or System Default leaves the charset unchanged, so getCharset returns
        // null unless an explicit encoding was found; a later match overwrites an earlier one.
        if ((attribute != null) && (!"System Default".equals(attribute))) {
            myCharset = attribute;
        }
        return true;
    }
}
