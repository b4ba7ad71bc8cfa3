/*
 * Describes the Eclipse workspace import source under key Eclipse 3.1. It supplies its icons, its
 * text for the new-project dialog, EclipseReader as the importer class and IdeaPathFactory as the
 * path factory class. Its globals reload does nothing.
 */
package com.weldenex.build.model.bee.importer.eclipse;

import com.weldenex.build.model.bee.BeeProjectSourceIcons;
import com.weldenex.build.model.bee.importer.AbstractProjectSource;
import com.weldenex.build.model.bee.importer.idea.IdeaPathFactory;
import com.weldenex.build.ui.project.NewProjectInfo;
import com.weldenex.platform.application.ApplicationContainer;

public class EclipseProjectSource extends AbstractProjectSource {
  public static final SourceKey KEY = new SourceKey("Eclipse", "3.1");
  public static final String TITLE = "Import Eclipse Workspace";
  public static final String HEADER = "Grab all projects and their dependencies right from Eclipse workspace";

  public EclipseProjectSource(ApplicationContainer app) {
    super(app, "Eclipse", "3.1", "/build/eclipseIconSmall.png", "/build/importFromEclipse.png", new BeeProjectSourceIcons());
  }

  public NewProjectInfo createNewProjectInfo() {
    return new NewProjectInfo("Eclipse", TITLE, HEADER, "Pick &Eclipse Workspace from", 
            null, "/build/importFromEclipse.png", 1, null, false, null, true);
  }

  /**
   * Eclipse paths are built with the same IdeaPathFactory class, not a factory of their own.
   */
  protected Class getPathFactoryClass() {
    return IdeaPathFactory.class;
  }

  protected Class getImporterClass() {
    return EclipseReader.class;
  }

  /**
   * Returns a Runnable with an empty body, so reloading globals has no effect for this source.
   */
  protected Runnable _reloadGlobals() {
    return new Runnable() {
      public void run() {
      }
    };
  }

}
