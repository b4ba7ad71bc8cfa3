/*
 * Describes where a project comes from and how it is loaded and kept up to date: loading into a
 * BeeProject, synchronizing against watched files, writing settings, and naming and icons. Empty
 * and Unknown are fallback sources with no importer class. Empty has no application container and
 * "n/a" as name and version; Unknown keeps a given name and version and uses the IDEA path
 * factory.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.importer.AbstractProjectSource;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.build.model.bee.importer.idea.IdeaPathFactory;
import com.weldenex.build.model.bee.importer.idea.IdeaProjectSource;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.build.ui.project.NewProjectInfo;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.vfs.FleaFile;

import javax.swing.Icon;

import org.jdom.Element;

public interface BeeProjectSource {

  /**
   * Attribute names; VERSION is read by BeeProjectSourceFactory when it picks a source.
   */
  String VERSION = "version";
  String GLOBAL_SETTINGS_FILE = "globalSettingsFile";

  IdeaProjectSource asIdea();

  void onLoaded(BuildProject buildProject, CallContext context);

  PathFactory getPathFactory();

  void write(Element source);

  BeeProject load(ProjectInfo moduleBasePath, CallContext context) throws CannotImportProjectException;

  FleaFile[] getFilesToSynchronize();

  void synchronize(CallContext context) throws CannotImportProjectException;

  void reloadGlobals();

  String getSystemName();

  String getSystemVersion();

  Icon getThumbIcon();

  Icon getIcon();

  boolean isIdea();

  boolean isEmpty();

  boolean isNetbeans();

  BeeProjectSourceIcons getIcons();

  boolean isModuleGroupSupported();

  boolean isSynchronisationSupported();

  void clearWatchedFiles();

  void addWatchedFile(FleaFile file, boolean getParent, String separator);

  void clearWatchedFilesOfType(String type);

  FleaFile[] getWatchedFiles();

  Icon getIconSmall();

  NewProjectInfo createNewProjectInfo();

  FleaFile[] getFilesOfType(String type);

  BeeImportFiles getSourceImportFiles();

  public static class Empty extends AbstractProjectSource {
    public Empty() {
      // No application container and no icons; name and version are both "n/a".
      super(null, "n/a", "n/a", null, null, null);
    }

    /**
     * No importer class, so this source carries none.
     */
    protected Class getImporterClass() {
      return null;
    }

    protected Class getPathFactoryClass() {
      return null;
    }

    protected Runnable _reloadGlobals() {
      // A runnable that does nothing, so reloading globals has no effect.
      return new Runnable() {
        public void run() {
        }
      };
    }

    public NewProjectInfo createNewProjectInfo() {
      return new NewProjectInfo();
    }
  }

  public static class Unknown extends AbstractProjectSource {
    public Unknown(ApplicationContainer applicationContainer) {
      // The name "Unknown" and version "n/a" are used when no identity is given.
      super(applicationContainer, "Unknown", "n/a", null, null, new BeeProjectSourceIcons());
    }
    
    public Unknown(ApplicationContainer applicationContainer, String name, String version) {
      super(applicationContainer, name, version, null, null, new BeeProjectSourceIcons());
    }

    protected Class getPathFactoryClass() {
      // Paths are read with the IDEA path factory even though no importer exists.
      return IdeaPathFactory.class;
    }

    protected Class getImporterClass() {
      return null;
    }

    public FleaFile[] getFilesToSynchronize() {
      // An empty array, so there is nothing to synchronize.
      return new FleaFile[0];
    }

    protected Runnable _reloadGlobals() {
      return new Runnable() {
        public void run() {
        }
      };
    }

    public NewProjectInfo createNewProjectInfo() {
      return new NewProjectInfo();
    }

  }
}
