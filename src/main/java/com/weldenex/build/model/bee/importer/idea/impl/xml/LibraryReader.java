/*
 * Handles each library element with a fresh LibraryClassesRoot named from the library's name
 * attribute. That handler is registered for both the CLASSES roots and the jarDirectory children,
 * so both kinds feed one set. After each parse, its class path elements are appended to a list
 * that grows across every library this reader processes.
 */
package com.weldenex.build.model.bee.importer.idea.impl.xml;

import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.platform.tools.AcceptedNode;
import com.weldenex.platform.tools.XmlParser;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class LibraryReader extends AcceptedNode {

    private LibraryReadingContext myReadingContext = null;
    private List<BeeClassPathElement> myClassPathElement = new ArrayList<BeeClassPathElement>();

    public LibraryReader(LibraryReadingContext readingContext) {
        myReadingContext = readingContext;
    }

    public boolean process(Element element) {
        XmlParser libraryParser = new XmlParser(element);
        LibraryClassesRoot classesRoot = new LibraryClassesRoot(element.getAttributeValue("name"), myReadingContext);
        libraryParser.register("/library/CLASSES/root", classesRoot);
        libraryParser.register("/library/jarDirectory", classesRoot);
        libraryParser.run();
        myClassPathElement.addAll(classesRoot.getClassPathElements());
        return true;
    }

    public List<BeeClassPathElement> getClassPathElements() {
        return myClassPathElement;
    }
}
