/*
 * Fallback importer that builds a project straight from the import files held in ProjectInfo. The
 * first of those files is used as the main file. synchronize has an empty body, and getImportFiles
 * returns a new object that is separate from the files load used.
 */
package com.weldenex.build.model.bee.importer.unknown;

import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.impl.BeeImportFilesImpl;
import com.weldenex.build.model.bee.impl.BeeProjectImpl;
import com.weldenex.build.model.bee.importer.BeeImporter;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.platform.callContext.CallContext;

public class UnknwonReader implements BeeImporter {

  public BeeProject load(ProjectInfo projectInfo, CallContext call, BeeProjectSource source)
              throws CannotImportProjectException {

    // At least one import file is required: an empty array makes the index 0 access throw
    // ArrayIndexOutOfBoundsException.
    return new BeeProjectImpl(projectInfo.getImportFiles(),
                              projectInfo.getImportFiles().getFiles()[0],
                              projectInfo.getProjectName(), source);
  }

  public void synchronize(CallContext call) throws CannotImportProjectException {
  }

  public BeeImportFiles getImportFiles() {
    // A new instance is created on every call, so the result is never the set that projectInfo
    // supplied to load.
    return  new BeeImportFilesImpl();
  }

}
