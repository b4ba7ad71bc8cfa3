/*
 * Registers NetBeans project folders as an import source. The constructor gives the name, version
 * and icons. createNewProjectInfo describes the import dialog: a directory-only chooser, a hint
 * that accepts folders holding an nbproject entry and tags them with a NetBeans icon, and a
 * NetbeansDependenciesReader that builds the module tree. Loading is done by NetBeansReader, with
 * paths created through IdeaPathFactory.
 */
package com.weldenex.build.model.bee.importer.netbeans;

import com.weldenex.build.model.bee.BeeProjectSourceIcons;
import com.weldenex.build.model.bee.importer.AbstractProjectSource;
import com.weldenex.build.model.bee.importer.idea.IdeaPathFactory;
import com.weldenex.build.ui.project.FileHint;
import com.weldenex.build.ui.project.NewProjectInfo;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.ui.components.icon.TaggedIcon;
import com.weldenex.ui.util.IconCache;
import com.weldenex.util.TreeIcon;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;

public class NetBeansProjectSource extends AbstractProjectSource {
  public static final SourceKey KEY = new SourceKey("NetBeans", "5.0");
  public static final String TITLE = "Import NetBeans Project";
  public static final String HEADER = "Grab modules, source paths and dependencies right from NetBeans project";

  public NetBeansProjectSource(ApplicationContainer app) {
    super(
        app,
        "NetBeans",
        "5.0",
        "/build/netbeansIconSmall.png",
        "/build/importFromNetbeans.png",
        new BeeProjectSourceIcons(new TreeIcon(app, "/nodes/netbeans/java-project.png"))
      );
  }

  public NewProjectInfo createNewProjectInfo() {
    return new NewProjectInfo(
      "NetBeans",
      TITLE,
      HEADER,
      "Pick &NetBeans Project from",
      null,
      "/build/importFromNetbeans.png",
      JFileChooser.DIRECTORIES_ONLY,
      new FileHint() {
        @Override
        public boolean isAccepted(File file) {
          // A folder counts as a project only when it lists a child named nbproject; whether that
          // child is itself a directory is not checked.
          if(!file.isDirectory()) {
            return false;
          }
          String[] list = file.list();
          // list() returns null when the folder cannot be read, which is treated as not a project.
          if(list == null){
            return false;
          }
          for(int i = 0; i < list.length; i++) {
            String child = list[i];
            if("nbproject".equals(child)){
              return true;
            }
          }
          return false;
        }
        @Override
        public Icon getIcon(File file, Icon defaultIcon) {
          return new TaggedIcon(defaultIcon, IconCache.get(this, "/build/nbProjectIconSmall.png"));
        }
      },
      true, new NetbeansDependenciesReader(), true);
  }

  public boolean isSynchronisationSupported() {
    return true;
  }

  protected Class getPathFactoryClass() {
    return IdeaPathFactory.class;
  }

  protected Class getImporterClass() {
    return NetBeansReader.class;
  }

  protected Runnable _reloadGlobals() {
    // Relies on the importer being the NetBeansReader named by getImporterClass; the returned
    // Runnable is the cleanup from GlobalPropertiesReader.reload.
    return ((NetBeansReader)myImporter).reloadGlobals();
  }
}
