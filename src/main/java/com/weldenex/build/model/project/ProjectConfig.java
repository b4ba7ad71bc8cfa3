/*
 * Declares the read side of a project's build settings, mostly as BooleanElement and FileElement
 * objects the caller reads or toggles, plus plain values such as the compile heap size and fork
 * flag. ChangeFacade adds setters for some of them, and getChangeFacade is how callers obtain one.
 */
package com.weldenex.build.model.project;

import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.primitives.BooleanElement;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.PrimitiveElementsContainer;
import com.weldenex.platform.model.xml.RestorableElement;
import com.weldenex.vfs.FleaFile;

public interface ProjectConfig extends TreeElement, RestorableElement {
  BooleanElement useJavac2();

  boolean isForkedCompile();

  FleaFile getProjectDir();

  FileElement getBuildOutputDirectory();

  FileElement getBuildFile();

  FileElement getBuildTempDirectory();

  int getCompileXmx();

  ChangeFacade getChangeFacade();

  int getDefaultXmx();

  FleaFile getWorkspaceFile();

  FleaFile getRedistFile();

  BooleanElement checkSourceRootsForExistance();

  BooleanElement checkIfThereIsFilesInSourceRoot();

  BooleanElement isInstallerCompressorSet();

  BooleanElement isHonorDependenciesOnCompile();

  BooleanElement isUseConfiguredOutputPaths();

  PrimitiveElementsContainer getPrimitives();

  /**
   * Has no setter for the honor-dependencies or configured-output-paths flags, nor for any of the
   * file settings.
   */
  public interface ChangeFacade extends ProjectConfig {
    void setUseJavac2(boolean javac2);

    void setForkedCompile(boolean fork);

    void setCompileXmx(int memoryMaximumSize);

    void setCheckSourceRootsForExistance(boolean check);

    void setInstallerCompressor(boolean isSet);

    void setCheckIfThereIsFilesInSourceRoot(boolean check);
  }
}
