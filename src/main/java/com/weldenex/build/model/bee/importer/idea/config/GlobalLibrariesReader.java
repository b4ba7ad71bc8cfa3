/*
 * Reads global libraries from an application-level XML root by handing each element at
 * /application/component to a LibraryTable built on the given reading context.
 */
package com.weldenex.build.model.bee.importer.idea.config;

import com.weldenex.build.model.bee.importer.idea.impl.xml.LibraryReadingContext;
import com.weldenex.build.model.bee.importer.idea.impl.xml.LibraryTable;
import com.weldenex.platform.tools.XmlParser;

import org.jdom.Element;

public class GlobalLibrariesReader {

	public void read(Element root, LibraryReadingContext readingContext) {
        XmlParser parser = new XmlParser(root);
        parser.register("/application/component", new LibraryTable(readingContext));
        parser.run();
    }
}
