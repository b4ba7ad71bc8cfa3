/*
 * Walks a JDOM tree depth first and hands each element to the handler registered under its
 * slash-separated path of names from the root, such as /root/item. A root must be set through a
 * constructor or setRoot before run. register chains, and a second registration for the same path
 * replaces the first.
 */
package com.weldenex.platform.tools;

import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

@SuppressWarnings({"JavaDoc"})
public class XmlParser {
    private Element myRoot = null;
    private HashMap myNodeHandlers = new HashMap();

    public XmlParser() {
    }

    public XmlParser(Document doc) {
        assert doc != null;
        myRoot = doc.getRootElement();
    }

    public XmlParser(Element root) {
        assert root != null;
        myRoot = root;
    }

    public void setRoot(Element root) {
        assert root != null;
        myRoot = root;
    }

    public XmlParser register(String path, IXmlNode node) {
        myNodeHandlers.put(path, node);
        return this;
    }

    public void run() {
        if (myRoot == null) {
            throw new IllegalStateException("Root should be set");
        }
        enumNodes("", myRoot);
    }

    private void enumNodes(String currentPath, Element element) {
        // Each call extends its own copy of the path, so siblings share only their parent's
        // prefix: /a and child b give /a/b.
        currentPath += "/" + element.getName();
        IXmlNode node = (IXmlNode) myNodeHandlers.get(currentPath);
        if (node != null && node.accept(element)) {
            // A handler returning true prunes the subtree; elements with no handler, or rejected
            // by accept, are always descended into.
            if (node.process(element)) {
                return;
            }
        }
        List list = element.getChildren();
        for (int i = 0; i < list.size(); i++) {
            Element child = (Element) list.get(i);
            enumNodes(currentPath, child);
        }
    }
}
