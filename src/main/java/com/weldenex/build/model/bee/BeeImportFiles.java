/*
 * Contract for a group of imported build files, one of which is the main file. It writes itself
 * under an XML parent and can make a copy of itself.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.project.BuildProject;
import com.weldenex.vfs.FleaFile;

import org.jdom.Element;

public interface BeeImportFiles {
    String[] getPaths();

    String getPath();

    FleaFile[] getFiles();

    FleaFile getFile();

    String getMain();

    FleaFile getMainFile();

    void write(Element parent, BuildProject project);

    boolean isMain(String path);

    String[] getBeePathsToSave(BuildProject project);

    BeeImportFiles copy();
}
