/*
 * Abstract factory for plain, source, output and library paths under a given parent.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.importer.idea.IdeaPathFactory;
import com.weldenex.util.path.ParentPath;

public abstract class PathFactory {

    public abstract BeePath createPath(ParentPath parent, String path);

    public abstract BeeSourcePath createSourcePath(ParentPath parent, String path);

    public abstract BeeOutputPath createOutputPath(ParentPath parent, String path);

    public abstract BeeLibrary createLibraryPath(ParentPath parent, String path);

    /**
     * Throws ClassCastException when this factory is not an IdeaPathFactory.
     */
    public IdeaPathFactory asIdea() {
        return (IdeaPathFactory) this;
    }
}
