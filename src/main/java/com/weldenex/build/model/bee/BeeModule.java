/*
 * Contract for a module in the model: a named and grouped path parent that holds libraries and
 * output paths, can be depended on, and owns source folders, content roots, a JDK and a language
 * level. The source-folder queries take a flag that says whether test folders count. Modules carry
 * a validity flag, a path factory and an output order number, and they can reach their owning
 * project.
 */
package com.weldenex.build.model.bee;

import com.weldenex.util.path.ParentPath;

import java.util.List;

public interface BeeModule extends BeeElement, ParentPath.Macroed, LibraryContainer, BeeDependee, BeeOutputPath.Container {
    void setGroup(String group);

    String getGroup();

    BeePath getPath();

    void setPath(BeePath path);

    BeeSourcePath addSourceFolder(BeeSourcePath sourcePath);

    BeeSourcePath get(BeeSourcePath sourcePath);

    void removeSourceFolder(BeeSourcePath sourcePath);

    BeeOutputPath addOutputPath(BeeOutputPath outputPath);

    void removeOutputPath(BeeOutputPath outputPath);

    BeeSourcePath findFirstSourceFolder(String path);

    boolean hasSourceFolders(boolean includeTests);

    List getSourceFolders(boolean includeTests);

    BeeSourcePath[] getSourceFolders_();

    BeeJdk getJdk();

    BeeJdk setJdk(BeeJdk jdk);

    String getLangLevel();

    void setLangLevel(String langLevel);

    boolean containsSources();

    boolean containsTests();

    String getName();

    void setName(String name);

    BeeProject getProject(boolean force);

    void setValid(boolean valid);

    PathFactory getPathFactory();

    boolean isValid();

    BeePath addContentRoot(String path);

    BeeOutputPath[] getOutputPaths();

    void setOutputOrder(int order);
}
