/*
 * Parses JDOM documents from a file, a stream or a text with a new SAXBuilder per call, and writes
 * documents or elements through a pretty-printing outputter.
 */
package com.weldenex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads and writes JDOM documents, pretty-printed in UTF-8.
 */
public class XmlUtil {
    public static Document read(File file) throws JDOMException, IOException {
        return new SAXBuilder().build(file);
    }

    public static Document read(InputStream stream) throws JDOMException, IOException {
        return new SAXBuilder().build(stream);
    }

    /**
     * Parses XML text.
     */
    public static Document read(String text) throws JDOMException, IOException {
        // The string is read as characters, so an encoding named in its XML declaration does not
        // change how it is decoded.
        return new SAXBuilder().build(new StringReader(text));
    }

    public static String toString(Element element) throws IOException {
        return createOutputter().outputString(element);
    }

    public static void toFile(Document document, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            createOutputter().output(document, out);
        } finally {
            // The file stream is closed even when output throws.
            out.close();
        }
    }

    public static void toFile(Element element, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            createOutputter().output(element, out);
        } finally {
            out.close();
        }
    }

    private static XMLOutputter createOutputter() {
        // A new outputter per call; the pretty format indents nested elements and writes UTF-8 by
        // default.
        return new XMLOutputter(Format.getPrettyFormat());
    }
}
