/*
 * Base XML node handler whose accept admits every element.
 */
package com.weldenex.platform.tools;

import org.jdom.Element;

@SuppressWarnings({"JavaDoc"})
public abstract class AcceptedNode implements IXmlNode {
    public boolean accept(Element node) {
        return true;
    }

}
