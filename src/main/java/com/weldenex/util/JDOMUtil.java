/*
 * Parses an XML stream into a JDOM document through XmlUtil.read.
 */
package com.weldenex.util;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;

public class JDOMUtil {
    public static Document loadDocument(InputStream stream) throws JDOMException, IOException {
        return XmlUtil.read(stream);
    }
}
