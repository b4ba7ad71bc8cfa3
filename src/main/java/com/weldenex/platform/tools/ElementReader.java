/*
 * Strategy that extracts one string value from an XML element.
 */
package com.weldenex.platform.tools;

import org.jdom.Element;

public interface ElementReader {
    String read(Element element);
}
