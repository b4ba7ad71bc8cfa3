/*
 * Connects the build script to the project-file save cycle. Saving is skipped in demo mode, and a
 * save rebuilds and writes the whole script through BuildFacade.constructAndSave.
 */
package com.weldenex.build.model.generators.build;

import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.ProjectFile;
import com.weldenex.platform.save.CannotSaveException;

public class BuildFile extends ProjectFile.Impl {

  public BuildFile(BuildProject config) {
    // The file location is read once from the project's build-file setting when the object is
    // constructed.
    super(config, config.getConfig().getBuildFile().getFile());
  }

  public boolean needsSaving() {
    return !isDemoMode() && super.needsSaving();
  }

  public void executeSave() throws CannotSaveException {
    BuildFacade.constructAndSave(getProject());
  }
}
