/*
 * Holds one or more import file paths, with an optional main path, and gives access to them as
 * strings or as FleaFile objects. write() stores a single path as a "path" attribute. Several
 * paths become child "path" elements, and the main one is marked isMain="true". createFrom reads
 * either form back and resolves relative paths against the project directory.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.build.model.bee.BeeXml;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.platform.model.primitives.ConfigElement;
import com.weldenex.vfs.FleaFile;

import java.util.List;

import org.jdom.Element;

public class BeeImportFilesImpl implements BeeImportFiles, BeeXml {
  private String[] myPaths;
  private String myMain;

  public BeeImportFilesImpl() {
    // The default holds a single empty path, and that empty string is also the main path.
    this(new String[]{""}, "");
  }

  public BeeImportFilesImpl(String[] paths, String main) {
    myPaths = paths;
    myMain = main;
  }

  public BeeImportFilesImpl(FleaFile[] files, FleaFile main) {
    myPaths = new String[files.length];
    for (int i = 0; i < files.length; i++) {
      myPaths[i] = files[i].getAbsolutePath();
    }
    // When no main file is given, myMain stays null and getMain falls back to the first path.
    myMain = main != null ? main.getAbsolutePath() : null;
  }

  public BeeImportFilesImpl(FleaFile file) {
    this(new FleaFile[]{file}, null);
  }

  @Override
  public String getPath() {
    // getPath and getFile are only meant for a set of exactly one path.
    assert getPaths().length == 1;
    return getPaths()[0];
  }

  @Override
  public String[] getPaths() {
    return myPaths;
  }

  @Override
  public String getMain() {
    // With myMain null and paths ["a","b"], this returns "a".
    return myMain != null ? myMain : myPaths[0];
  }

  @Override
  public FleaFile getMainFile() {
    return new FleaFile(getMain());
  }

  @Override
  public FleaFile[] getFiles() {
    FleaFile[] result = new FleaFile[myPaths.length];
    for (int i = 0; i < myPaths.length; i++) {
      result[i] = new FleaFile(myPaths[i]);
    }
    return result;
  }

  @Override
  public FleaFile getFile() {
    assert getFiles().length == 1;
    return getFiles()[0];
  }

  @Override
  public void write(Element beeElement, BuildProject buildProject) {
    String[] paths = getPaths();
    // The saved forms come from ConfigElement.getPathForSave. isMain, however, is checked against
    // the stored path, not against the saved form.
    String[] toSave = getBeePathsToSave(buildProject);
    if (paths.length == 1) {
      beeElement.setAttribute("path", toSave[0]);
    } else {
      for (int i = 0; i < paths.length; i++) {
        Element pathElement = new Element("path");
        pathElement.addContent(toSave[i]);
        beeElement.addContent(pathElement);
        if (isMain(paths[i])) {
          pathElement.setAttribute("isMain", "true");
        }
      }
    }
  }

  @Override
  public boolean isMain(String path) {
    // Only an explicitly set main path matches, so the first-path fallback of getMain is never
    // written as isMain.
    return path != null && myMain != null && myMain.equals(path);
  }

  @Override
  public String[] getBeePathsToSave(BuildProject project) {
    FleaFile[] files = getFiles();
    String[] result = new String[files.length];
    for (int i = 0; i < files.length; i++) {
      result[i] = ConfigElement.getPathForSave(files[i], project, true);
    }
    return result;
  }

  public static BeeImportFiles createFrom(Element element, BuildProject buildProject) {
    // A "path" attribute means the single-path form. When it is missing, the child "path" elements
    // are read instead.
    String[] paths = {element.getAttributeValue("path")};
    int mainIndex = -1;

    if (paths[0] == null) {
      List pathElements = element.getChildren("path");
      paths = new String[pathElements.size()];
      paths = new String[paths.length];
      for (int i = 0; i < pathElements.size(); i++) {
        Element each = (Element) pathElements.get(i);
        paths[i] = each.getTextTrim();
        // Any isMain attribute counts, whatever its value. If several elements have one, the last
        // of them becomes the main path.
        if (each.getAttributeValue("isMain") != null) {
          mainIndex = i;
        }
      }
    }

    // If there is neither an attribute nor any "path" children, paths is empty and null is
    // returned.
    if (paths.length > 0 && paths[0] != null) {
      FleaFile[] pathFile = new FleaFile[paths.length];
      for (int i = 0; i < paths.length; i++) {
        String path = paths[i];
        pathFile[i] = new FleaFile(path);
        if (!pathFile[i].isAbsolute()) {
          // A relative path is resolved against the project directory.
          pathFile[i] = new FleaFile(buildProject.getProjectDir(), path);
        }
      }
      return new BeeImportFilesImpl(pathFile, mainIndex < 0 ? null : pathFile[mainIndex]);
    }
    return null;
  }
  
  public BeeImportFiles copy() {
    // Only the array is duplicated, so the copy can be changed without touching this instance's
    // path array.
    String[] copy = new String[myPaths.length];
    System.arraycopy(myPaths, 0, copy, 0, myPaths.length);
    
    return new BeeImportFilesImpl(copy, myMain);
  }
}
