/*
 * Project source for IDEA .ipr files: it names IPRReader as the importer and IdeaPathFactory as
 * the path factory, and supplies the file-chooser setup. After loading, onLoaded collects paths
 * under the application-home macro when that directory is missing, along with missing globals, and
 * passes them to processUnresolvedElements only if something is unresolved. Reloading globals goes
 * through the current IPRReader, then rebinds application home to the workspace's IDEA home.
 */
package com.weldenex.build.model.bee.importer.idea;

import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSourceIcons;
import com.weldenex.build.model.bee.importer.AbstractProjectSource;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.build.model.bee.importer.WorkspaceMacroPath;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.build.ui.project.FileHint;
import com.weldenex.build.ui.project.NewProjectInfo;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.ui.util.IconCache;
import com.weldenex.util.TreeIcon;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

public class IdeaProjectSource extends AbstractProjectSource {


  public static final SourceKey KEY = new SourceKey("IDEA", "5.0");
  public static final String TITLE = "Import IDEA Project";
  public static final String HEADER = "Grab modules, source paths and dependencies\n right from IDEA project";
  public static final String ICON_PATH = "/build/importFromIdea.png";

  public IdeaProjectSource(ApplicationContainer app) {
    super(app, "IDEA", "5.0", "/build/ideaIconSmall.png", ICON_PATH,
        new BeeProjectSourceIcons(new TreeIcon(app, "/build/ideaIconSmall.png")));
  }

  /**
   * The chooser filter keeps directories for navigation plus files ending ".ipr" in any case; the
   * hint accepts only regular .ipr files and gives them the IDEA icon.
   */
  public NewProjectInfo createNewProjectInfo() {
    return new NewProjectInfo("IntelliJ IDEA", TITLE, HEADER,
        "&Pick IDEA project from",
        new FileFilter() {
          public boolean accept(File file) {
            return file.getName().toUpperCase().endsWith(".IPR") ||
                file.isDirectory();
          }

          public String getDescription() {
            return "IDEA project";
          }
        },
        ICON_PATH, 0,
        new FileHint() {
          public boolean isAccepted(File file) {
            return !file.isDirectory() && file.getName().toLowerCase().endsWith(".ipr");
          }

          public Icon getIcon(File file, Icon defaultIcon) {
            return IconCache.get(this, "/build/ideaIconSmall.png");
          }
        }, false, null, true);
  }

  /**
   * Wraps the file in a fresh ProjectInfo, so no import flags or external properties are set.
   */
  public BeeProject load(FleaFile ipr, CallContext call) throws CannotImportProjectException {
    return load(new ProjectInfo(ipr), call);
  }

  protected Class getImporterClass() {
    return IPRReader.class;
  }

  protected Class getPathFactoryClass() {
    return IdeaPathFactory.class;
  }

  /**
   * The cast relies on the base factory being the class named by getPathFactoryClass.
   */
  public IdeaPathFactory getIdeaPathFactory() {
    return (IdeaPathFactory) super.getPathFactory();
  }

  public boolean isModuleGroupSupported() {
    return true;
  }

  public boolean isSynchronisationSupported() {
    return true;
  }


  public void onLoaded(final BuildProject project, CallContext call) {
    BuildDeskWorkspace ws = getWs();
    final WorkspaceMacroPath app = getIdeaPathFactory().getAppPath();
    final List unresolvedAppKids = new ArrayList();
    // Paths under application home are collected only when that directory does not exist on disk.
    if (! new FleaFile(app.getAbsolutePath()).exists()) {
      project.accept(new BuildVisitor() {
        public void visitBeePath(BeePath beePath) {
          if (app.isMyChild(beePath)) {
            unresolvedAppKids.add(beePath);
          }
        }
      }, true);
    }

    AbstractProjectSource.UnresolvedGlobals globals = collectMissingGlobals(project);
    // Returns early when nothing is unresolved.
    if (unresolvedAppKids.size() == 0 && globals.isEmpty()) return;

    processUnresolvedElements(call, ws, unresolvedAppKids, globals);


  }

  protected void processUnresolvedElements(CallContext call, BuildDeskWorkspace ws, List unresolvedAppKids, AbstractProjectSource.UnresolvedGlobals globals) {
  }

  /**
   * Config is reloaded before application home is rebound; the config's cleanup runnable is passed
   * back to the caller.
   */
  protected Runnable _reloadGlobals() {
    Runnable cleanup = reloadConfig();
    reloadAppHome(getReader().getBee());
    return cleanup;
  }

  private BuildDeskWorkspace getWs() {
    return (BuildDeskWorkspace) getApp().getComponent(BuildDeskWorkspace.class, false);
  }

  public Runnable reloadConfig() {
    return ((IPRReader) myImporter).reloadConfig();
  }

  /**
   * Points application home at the workspace's current IDEA home and updates the project paths
   * under it.
   */
  public void reloadAppHome(BeeProject project) {
    getIdeaPathFactory().getAppPath().
        setPathAndUpdateProject(getWs().getIdeaHome(), project);
  }

  private IPRReader getReader() {
    return (IPRReader) getImporter();
  }

}
