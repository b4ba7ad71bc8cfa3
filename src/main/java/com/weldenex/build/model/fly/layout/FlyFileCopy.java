package com.weldenex.build.model.fly.layout;

import com.weldenex.build.model.bee.BeePath;
import com.weldenex.vfs.FleaFile;

/**
 * Represents a copy of some element. Can be a folder or file.
 */
public interface FlyFileCopy extends FlyFile {
  public FleaFile getFleaFile();

  public boolean isInplaceContent();

  public boolean isSourceDirectory();

  public FleaFile getSourceFile();

  /**
   * The parameter is an absolute path and may name either a file or a folder.
   */
  public void setSourcePath(String fileOrFolderAbsolutePath);

  public FlyFileCopy setInplaceContent(boolean inPlaceCopy);

  public String getRelativePath();

  public BeePath getSourcePath();
}
