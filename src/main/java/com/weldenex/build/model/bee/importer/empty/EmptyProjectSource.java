/*
 * Registers the "Empty" project source, version 1.0, with its icon. It pairs that source with
 * EmptyImporter for loading and the IDEA path factory for paths. Creating a project needs only a
 * default NewProjectInfo, and reloading globals does nothing.
 */
package com.weldenex.build.model.bee.importer.empty;

import com.weldenex.build.model.bee.BeeProjectSourceIcons;
import com.weldenex.build.model.bee.importer.AbstractProjectSource;
import com.weldenex.build.model.bee.importer.idea.IdeaPathFactory;
import com.weldenex.build.ui.project.NewProjectInfo;
import com.weldenex.platform.application.ApplicationContainer;

public class EmptyProjectSource extends AbstractProjectSource {

  /**
   * Uses the same name and version as those passed to the superclass constructor.
   */
  public static final SourceKey KEY = new SourceKey("Empty", "1.0");

  public EmptyProjectSource(ApplicationContainer app) {
    super(app,
      "Empty",
      "1.0",
      null,
      "/build/newEmpty.png",
      new BeeProjectSourceIcons());


  }

  protected Class getImporterClass() {
    return EmptyImporter.class;
  }

  protected Class getPathFactoryClass() {
    return IdeaPathFactory.class;
  }

  public NewProjectInfo createNewProjectInfo() {
    return new NewProjectInfo();
  }

  protected Runnable _reloadGlobals()
  {
    return new Runnable()
      {
        public void run()
        {

        }
      };
  }

}
