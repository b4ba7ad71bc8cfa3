/*
 * Tree element that can be addressed by a path: it exposes its own path id and a ChildrenInfo
 * describing its children. Basic recomputes its path through ElementPath.getPath on every call,
 * and Root marks where that upward walk stops.
 */
package com.weldenex.platform.model.path;

import com.weldenex.platform.model.TreeElement;

public interface TrackableElement extends TreeElement {

    public String getPathID();

    public ChildrenInfo getChildrenInfo();

    public ElementPath getTrackablePath();

    public abstract static class Basic extends TreeElement.Basic implements TrackableElement {
        protected Basic() {
            super();
        }

        protected Basic(TreeElement parent) {
            super(parent);
        }

        public ElementPath getTrackablePath() {
            return ElementPath.getPath(this);
        }

    }

    public static interface Root extends TrackableElement {

    }
}
