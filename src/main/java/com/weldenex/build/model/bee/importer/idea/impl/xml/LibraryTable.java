/*
 * Accepts the component whose name attribute is "libraryTable" and runs a single LibraryReader
 * over all of its library children. Every library in the table is therefore written through the
 * same reading context.
 */
package com.weldenex.build.model.bee.importer.idea.impl.xml;

import com.weldenex.platform.tools.IXmlNode;
import com.weldenex.platform.tools.XmlParser;

import org.jdom.Element;

public class LibraryTable implements IXmlNode {

    private LibraryReadingContext myReadingContext = null;

    public LibraryTable(LibraryReadingContext readingContext) {
        myReadingContext = readingContext;
    }


    public boolean accept(Element component) {
        return "libraryTable".equals(component.getAttributeValue("name"));
    }

    public boolean process(Element component) {
        LibraryReader libraryReader = new LibraryReader(myReadingContext);
        XmlParser parser = new XmlParser(component);
        parser.register("/component/library", libraryReader);
        parser.run();
        return true;
    }
}
