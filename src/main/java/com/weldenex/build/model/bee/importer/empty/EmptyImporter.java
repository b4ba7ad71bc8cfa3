/*
 * Creates a bare project with no imported settings. The project directory is the project file
 * itself when that is a directory, otherwise its parent. There is nothing to synchronize, and each
 * call to getImportFiles returns a new empty import-file set.
 */
package com.weldenex.build.model.bee.importer.empty;

import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.impl.BeeImportFilesImpl;
import com.weldenex.build.model.bee.impl.BeeProjectImpl;
import com.weldenex.build.model.bee.importer.BeeImporter;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.vfs.FleaFile;

public class EmptyImporter implements BeeImporter {
  public BeeProject load(ProjectInfo projectInfo, CallContext call, BeeProjectSource source)
                         throws CannotImportProjectException {
    boolean isDir = projectInfo.getProjectFile().isDirectory();
    // A project file /work/app/x gives /work/app, and a directory /work/app gives itself.
    FleaFile sourceDir =isDir
      ? projectInfo.getProjectFile()
      :projectInfo.getProjectFile().getParentFleaFile();
    // The same directory is passed for both location arguments, and the name comes from the
    // ProjectInfo rather than the directory.
    return new BeeProjectImpl(sourceDir, sourceDir, projectInfo.getProjectName(), source);
  }

  public void synchronize(CallContext call) throws CannotImportProjectException {
  }

  public BeeImportFiles getImportFiles() {
     return new BeeImportFilesImpl();
  }
}
