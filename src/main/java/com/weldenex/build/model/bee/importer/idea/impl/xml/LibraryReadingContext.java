/*
 * Bundles the parent path that urls resolve against, the container that receives new libraries,
 * and the factory that builds paths. The table, reader and classes-root handlers therefore share
 * one set of targets, and the fields are set only in the constructor.
 */
package com.weldenex.build.model.bee.importer.idea.impl.xml;

import com.weldenex.build.model.bee.LibraryContainer;
import com.weldenex.build.model.bee.PathFactory;
import com.weldenex.util.path.ParentPath;

public class LibraryReadingContext  {

    private LibraryContainer myContainerForNew = null;

    private ParentPath myParentPath;
    private PathFactory myPathFactory;

    public LibraryReadingContext(ParentPath parentPath, LibraryContainer container, PathFactory factory) {
        myParentPath = parentPath;
        myContainerForNew = container;
        myPathFactory = factory;
    }

    public ParentPath getParentPath() {
        return myParentPath;
    }

    public PathFactory getPathFactory() {
        return myPathFactory;
    }

    public LibraryContainer getContainerForNew() {
        return myContainerForNew;
    }
}
