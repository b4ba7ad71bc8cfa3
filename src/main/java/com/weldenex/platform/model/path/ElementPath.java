/*
 * Builds and resolves string paths that locate a trackable element below its root. getPath walks
 * up the parents to a Root or a null parent. asString writes one "type=id" segment per step below
 * the first element, joined by "@", and findElement reverses that from a given parent through
 * ChildrenInfo lookups. write and read store these paths as JDOM attributes and resolve them
 * again, skipping entries that no longer match. Empty just holds a fixed path string.
 */
package com.weldenex.platform.model.path;

import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.util.HasName;
import com.weldenex.util.containers.pool.StringBufferPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class ElementPath {

    /**
     * Ordered from the topmost ancestor down; the first element produces no segment of its own.
     */
    private List myElements = new ArrayList();

    public void addFirst(TrackableElement element) {
        myElements.add(0, element);
    }

    private StringBufferPool myAsStringBufferPool = StringBufferPool.create("ElementPath", 1);

    /**
     * Example: root R, a child of type "file" with id "a", and a grandchild of type "line" with a
     * null id give "file=a@line". A path holding only one element gives an empty string.
     */
    public String asString() {
        StringBuffer asStringBuffer = myAsStringBufferPool.allocBuffer();
        for (int i = 1; i < myElements.size(); i++) {
            TrackableElement each = (TrackableElement) myElements.get(i);
            TrackableElement parent = (TrackableElement) myElements.get(i - 1);
            ChildrenInfo info = parent.getChildrenInfo();
            // The type comes from the parent's ChildrenInfo, so each child must have been put
            // there under some type.
            String type = info.getTypeOf(each);
            String id = each.getPathID();
            String pathElement = type + (id != null ? "=" + id : "");
            asStringBuffer.append(pathElement);
            if (i < myElements.size() - 1) {
                asStringBuffer.append("@");
            }
        }
        // The string is taken before the buffer goes back to the pool, because the pool may hand
        // the same buffer out again.
        String result = asStringBuffer.toString();
        myAsStringBufferPool.dispose(asStringBuffer);
        return result;
    }

    /**
     * Resolves "file=a@line" as getChild("file", "a"), then getChild(null, "line"), which matches
     * how asString wrote an id-less child. "x=" yields an empty id rather than null. Returns null
     * at the first step that finds no child.
     */
    public static TrackableElement findElement(TrackableElement parent, String stringPath) {
        TrackableElement eachParent = parent;
        String[] stringElements = stringPath.split("@");
        for (int i = 0; i < stringElements.length; i++) {
            String eachElement = stringElements[i];
            int separatorPos = eachElement.indexOf("=");
            String type = null;
            String value = null;
            if (separatorPos == -1) {
                value = eachElement;
            } else {
                type = eachElement.substring(0, separatorPos);
                value = separatorPos < eachElement.length() - 1 ? eachElement.substring(separatorPos + 1) : "";
            }
            eachParent = eachParent.getChildrenInfo().getChild(type, value);
            if (eachParent == null) {
                return null;
            }
        }
        return eachParent;
    }

    /**
     * Stops at a Root, which is included, or at a null parent. A parent that is not trackable
     * throws IllegalStateException.
     */
    public static ElementPath getPath(TrackableElement element) {
        ElementPath path = new ElementPath();
        for (TrackableElement eachParent = element; eachParent != null;) {
            path.addFirst(eachParent);
            if (eachParent instanceof TrackableElement.Root) {
                break;
            }
            TreeElement newParent = eachParent.getParentElement();
            if (newParent == null) {
                break;
            }
            if (!(newParent instanceof TrackableElement)) {
                throw new IllegalStateException(newParent.getClass().getName() + ":" + newParent + " is not trackable element");
            }
            eachParent = (TrackableElement) newParent;
        }
        return path;
    }

    /**
     * Fixed path whose asString returns the text it was built with; it refuses added elements.
     */
    public static class Empty extends ElementPath {
        private String myPath;

        public Empty(String path) {
            myPath = path;
        }

        public void addFirst(TrackableElement element) {
            throw new UnsupportedOperationException();
        }

        public String asString() {
            return myPath;
        }
    }

    /**
     * Children with a unique name all go under the plain prefix, and same-named children get
     * prefix[index] by their position among equal names in list order. For example, names a, b, a
     * with prefix "file" give "file", "file", "file[1]" and "file[0]" in that order: a is
     * "file[0]", b is "file", and the second a is "file[1]". Path ids still come from each child's
     * getPathID.
     */
    public static ChildrenInfo getNameableChildrenInfo(List kids, String prefix) {
        Map name2Files = new LinkedHashMap();
        for (Iterator iterator = kids.iterator(); iterator.hasNext();) {
            HasName each = (HasName) iterator.next();
            if (!name2Files.containsKey(each.getName())) {
                name2Files.put(each.getName(), new ArrayList());
            }
            List list = (List) name2Files.get(each.getName());
            list.add(each);
        }
        ChildrenInfo info = new ChildrenInfo();
        for (Iterator iterator = kids.iterator(); iterator.hasNext();) {
            HasName each = (HasName) iterator.next();
            List list = (List) name2Files.get(each.getName());
            if (list.size() == 1) {
                info.put(prefix, each);
            } else {
                info.put(prefix + "[" + list.indexOf(each) + "]", each);
            }
        }
        return info;
    }

    /**
     * Adds one tag child to target, holding an "element" entry with a path attribute for each
     * element, in collection order.
     */
    public static void write(Element target, String tag, Collection elements) {
        Element root = new Element(tag);
        target.addContent(root);
        for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
            TrackableElement treeElement = (TrackableElement) iterator.next();
            Element element = new Element("element");
            element.setAttribute("path", treeElement.getTrackablePath().asString());
            root.addContent(element);
        }
    }

    /**
     * A missing tag gives an empty list. Entries without a path attribute, or whose path no longer
     * resolves below parent, are skipped, so the result can be shorter than what was written.
     */
    public static List read(Element source, String tag, TrackableElement parent) {
        ArrayList result = new ArrayList();
        Element root = source.getChild(tag);
        if (root == null) {
            return result;
        }
        List elements = root.getChildren("element");
        for (int i = 0; i < elements.size(); i++) {
            Element element = (Element) elements.get(i);
            String path = element.getAttributeValue("path");
            if (path == null) {
                continue;
            }
            TrackableElement treeElement = findElement(parent, path);
            if (treeElement == null) {
                continue;
            }
            result.add(treeElement);
        }
        return result;
    }
}
