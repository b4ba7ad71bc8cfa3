/*
 * Describes a file that backs a build project and decides when it needs writing. Impl holds the
 * project and file, and its final save methods wrap the subclass's executeSave. Nothing is written
 * unless the file is valid, and afterwards the file's modification time is set to the given
 * timestamp, or to the current time for save().
 */
package com.weldenex.build.model.project;

import com.weldenex.platform.save.CannotSaveException;
import com.weldenex.vfs.FleaFile;

public interface ProjectFile {
  boolean needsSaving();

  void save() throws CannotSaveException;

  void save(long forceTimestamp) throws CannotSaveException;

  BuildProject getProject();

  FleaFile getFile();

  public static abstract class Impl implements ProjectFile {
    private BuildProject myProject;
    private FleaFile myFile;

    public Impl(BuildProject project, FleaFile file) {
      myProject = project;
      myFile = file;
    }

    public Impl(BuildProject project) {
      myProject = project;
    }

    public BuildProject getProject() {
      return myProject;
    }

    public FleaFile getFile() {
      return myFile;
    }

    /**
     * Validity is checked again after executeSave, so the timestamp is set only if the file is
     * still valid at that point.
     */
    public final void save(long timestamp) throws CannotSaveException {
      if (getFile().isValid()) {
        executeSave();
        if (getFile().isValid()) {
          getFile().setLastModified(timestamp);
        }
      }
    }

    protected abstract void executeSave() throws CannotSaveException;

    public boolean needsSaving() {
      return getFile().isValid(
        ) && (getProject().isModified() ||
              getProject().areVersionsDifferent());
    }

    public final void save() throws CannotSaveException {
      save(System.currentTimeMillis());
    }

    protected boolean isDemoMode() {
      return getProject().isDemoMode();
    }
  }
}
