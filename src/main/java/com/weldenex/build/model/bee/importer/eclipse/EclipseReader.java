/*
 * Builds a project model from an Eclipse workspace directory. load finds the module descriptions
 * under the directory and creates a module reader for each one that can be imported. It then runs
 * the readers in separate passes: every reader resolves its libraries and source roots, then every
 * reader reports its exported modules and libraries to the shared ExportResolver. That resolver
 * finally turns those exports into dependencies across the project.
 */
package com.weldenex.build.model.bee.importer.eclipse;

import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.impl.BeeProjectImpl;
import com.weldenex.build.model.bee.importer.BeeImporter;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.build.model.bee.importer.idea.ExportResolver;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.vfs.FleaFile;

import java.io.IOException;
import java.util.ArrayList;

public class EclipseReader implements BeeImporter {
  private FleaFile myProjDir = null;

  private ExportResolver myExportResolver = new ExportResolver();
  private ProjectInfo myProjectInfo;

  public BeeProject load(ProjectInfo projInfo, CallContext call, BeeProjectSource source)
    throws CannotImportProjectException {
    myProjectInfo = projInfo;
    myProjDir = projInfo.getImportFiles().getFile();

    // The workspace directory is passed for both directory arguments, and its name becomes the
    // project name.
    BeeProject project = new BeeProjectImpl(myProjDir, myProjDir, myProjDir.getName(), source);
    EclipseMetaDataReader.ModuleInfo[] modules;
    try {
      modules = EclipseMetaDataReader.loadPathsToModules(myProjDir);
    }
    catch (IOException e) {
      throw new CannotImportProjectException("I/O Error", e);
    }

    // These are workspace-wide defaults. The prefs reader appends its own suffix, so the charset
    // comes from
    // <dir>/.metadata/.plugins/org.eclipse.core.runtime/.settings/org.eclipse.core.resources.prefs,
    // and each module reader can fall back to these values.
    String metadataPath = myProjDir.getAbsolutePath() + "/.metadata/.plugins/org.eclipse.core.runtime";
    EclipseResourcesPrefsReader defaultProperties = new EclipseResourcesPrefsReader(metadataPath, source);
    ArrayList readers = new ArrayList();
    for (int i = 0; i < modules.length; i++) {
      EclipseMetaDataReader.ModuleInfo module = modules[i];
      try {
        EclipseModuleReader reader = new EclipseModuleReader(project, module, source, defaultProperties);
        readers.add(reader);
      }
      catch (CannotImportProjectException cipe) {
        // modules that cannot be imported are skipped
      }
    }

    // Each pass runs over every surviving reader before the next pass begins, so no module
    // collects exports before all modules have resolved their libraries and source roots.
    for (int i = 0; i < readers.size(); i++) {
      EclipseModuleReader reader = (EclipseModuleReader) readers.get(i);
      reader.resolveLibrariesAndSourceRoots();
    }

    for (int i = 0; i < readers.size(); i++) {
      EclipseModuleReader reader = (EclipseModuleReader) readers.get(i);
      myExportResolver.addExportedModules(reader.getModule(), reader.getExportedModules());
      myExportResolver.addExportedLibraries(reader.getModule(), reader.getExportedLibraries());
    }

    // Runs once, after the exports of every module have been registered.
    myExportResolver.processExported(project);

    return project;
  }

  public void synchronize(CallContext call) throws CannotImportProjectException {
  }

  /**
   * Depends on load having run, because myProjectInfo is only set there.
   */
  public BeeImportFiles getImportFiles() {
    return myProjectInfo.getImportFiles();
  }
}
