/*
 * Indexes a parent's children by type string and path id, and also records each child's type.
 * ElementPath uses this to turn children into path segments and to resolve segments back into
 * children. Null children are ignored, and the put methods return this for chaining.
 */
package com.weldenex.platform.model.path;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ChildrenInfo {
    public static ChildrenInfo EMPTY = null;
    private Map myType2ChildMap = new HashMap();
    private Map myChild2Type = new HashMap();

    /**
     * A later child with the same type and path id replaces the earlier one in the lookup map,
     * while both keep an entry in the type map.
     */
    public ChildrenInfo put(String type, TrackableElement child) {
        if (child != null) {
            getChildren(type).put(child.getPathID(), child);
            myChild2Type.put(child, type);
        }
        return this;
    }

    public ChildrenInfo putAll(String type, Collection children) {
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            put(type, (TrackableElement) iterator.next());
        }
        return this;
    }

    public ChildrenInfo putAll(String type, TrackableElement[] children) {
        for (int i = 0; i < children.length; i++) {
            put(type, children[i]);
        }
        return this;
    }

    /**
     * Creates the per-type map on first use, so put never sees a missing type.
     */
    private Map getChildren(String type) {
        if (!myType2ChildMap.containsKey(type)) {
            myType2ChildMap.put(type, new HashMap());
        }
        return (Map) myType2ChildMap.get(type);
    }

    /**
     * A segment without a type carries its whole text in pathID and is looked up as a type whose
     * child has a null path id; getChild(null, "src") searches type "src" for key null.
     */
    public TrackableElement getChild(String pathType, String pathID) {
        String pathTypeKey = pathType != null ? pathType : pathID;
        String pathIDKey = pathType != null ? pathID : null;
        Map children = (Map) myType2ChildMap.get(pathTypeKey);
        if (children == null) {
            return null;
        }
        return (TrackableElement) children.get(pathIDKey);

    }

    public String getTypeOf(TrackableElement each) {
        return (String) myChild2Type.get(each);
    }
}
