/*
 * Base for a project source of one external build system. It holds the system's name, version and
 * icon paths, lazily creates the importer and path factory through the application container, and
 * loads a BeeProject by handing off to the importer. It also tracks watched files, each with the
 * timestamp seen when added, optionally its UTF-8 text, and a type tag. getFilesToSynchronize
 * compares files against those records to report changed ones. collectMissingGlobals gathers the
 * global named libraries and JDKs flagged as missing, while subclasses supply the importer class,
 * the factory class and the globals reload.
 */
package com.weldenex.build.model.bee.importer;

import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.BeeProjectSourceIcons;
import com.weldenex.build.model.bee.PathFactory;
import com.weldenex.build.model.bee.importer.empty.EmptyProjectSource;
import com.weldenex.build.model.bee.importer.idea.IdeaProjectSource;
import com.weldenex.build.model.bee.importer.netbeans.NetBeansProjectSource;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.log.Logger;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.ui.util.IconCache;
import com.weldenex.util.Utf8Stream;
import com.weldenex.util.comparable.ComparableObject;
import com.weldenex.util.containers.MultiValueMap;
import com.weldenex.vfs.FleaFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class AbstractProjectSource implements BeeProjectSource {
  private static final Logger LOG =
          Logger.getInstance("com.weldenex.build.model.bee.importer.AbstractProjectSource");

  private String mySystemName;
  private String mySystemVersion;
  private String myThumbIconPath;
  private String myIconPath;
  protected BeeImporter myImporter;
  private PathFactory myPathFactory;
  private ApplicationContainer myApp;

  /**
   * ordered map of watched files to their timestamps
   */
  private Map myFile2StampMap = new LinkedHashMap();
  /**
   * Text of files added with content tracking; there is no entry for other files or for files
   * whose text could not be read.
   */
  private Map myFile2ContentMap = new LinkedHashMap();
  /**
   * Type tag to the files added under it.
   */
  private MultiValueMap myType2FilesMap = new MultiValueMap();
  private BeeProjectSourceIcons myIcons;


  public AbstractProjectSource(ApplicationContainer app,
                               String systemName,
                               String systemVersion,
                               String thumbIconPath,
                               String iconPath,
                               BeeProjectSourceIcons icons) {
    myApp = app;
    mySystemName = systemName;
    mySystemVersion = systemVersion;
    myThumbIconPath = thumbIconPath;
    myIconPath = iconPath;
    myIcons = icons;
  }

  public Icon getIconSmall() {
    return IconCache.get(this,myThumbIconPath);
  }

  public boolean isModuleGroupSupported() {
    return false;
  }

  public boolean isSynchronisationSupported() {
    return false;
  }

  public BeeImportFiles getSourceImportFiles() {
    BeeImporter importer = getImporter();
    assert importer != null;
    return importer.getImportFiles();
  }

  public BeeProjectSourceIcons getIcons() {
    return myIcons;
  }

  public final String getSystemName() {
    return mySystemName;
  }

  public final String getSystemVersion() {
    return mySystemVersion;
  }

  public final Icon getThumbIcon() {
    // Null when no thumb icon path was given; getIconSmall passes the path on without this check.
    return myThumbIconPath != null ?
            IconCache.get(this, myThumbIconPath) : null;
  }

  public final Icon getIcon() {
    return myIconPath != null ?
            IconCache.get(this, myIconPath) : null;
  }

  /**
   * @return the loaded bee project
   */
  public BeeProject load(ProjectInfo projectInfo, CallContext call)
          throws CannotImportProjectException {
    BeeImporter importer = getImporter();
    if (importer == null) {
      // Tells an importer registration that was never initialised apart from a system with no
      // importer class, and says which case it is in the message.
      if (!ImporterRegisterPlatform.isInitialized()) {
        throw new CannotImportProjectException("Unknown importer class. Please invoke ImporterRegister.init() to initialize importers.");
      }
      throw new CannotImportProjectException(
              "Unknown importer class. System:" + getSystemName() +
              " Version: " + getSystemVersion());
    }
    BeeProject beeProject = importer.load(projectInfo,call, this);
    // A null from the importer is turned into a NullPointerException that names the importer
    // class.
    if (beeProject == null) {
      throw new NullPointerException(
              importer.getClass() + ".load() method cannot return null");
    }
    return beeProject;
  }

  public BeeImporter getImporter() {
    // Cached after the first successful creation; a null class gives null.
    if (myImporter != null) {
      return myImporter;
    }
    Class importClass = getImporterClass();
    if(importClass == null) {
      return null;
    }
    try {
      myImporter = (BeeImporter) myApp.newInstance(importClass);
    }
    catch (Throwable e) {
      LOG.error(e);
    }
    return myImporter;
  }

  public final PathFactory getPathFactory() {
    if (myPathFactory != null) {
      return myPathFactory;
    }
    Class factoryClass = getPathFactoryClass();
    if(factoryClass == null) {
      return null;
    }
    // Unlike getImporter, a failure here is not caught.
    myPathFactory = (PathFactory) myApp.newInstance(factoryClass);
    return myPathFactory;
  }

  protected abstract Class getImporterClass();

  protected abstract Class getPathFactoryClass();

  public void write(Element element) {
    element.setAttribute("name", getSystemName());
    element.setAttribute("version", getSystemVersion());
  }

  public IdeaProjectSource asIdea() {
    // Throws ClassCastException for any source that is not an IdeaProjectSource; isIdea tells
    // which case applies.
    return (IdeaProjectSource) this;
  }

  public boolean isIdea() {
    return this instanceof IdeaProjectSource;
  }

  public boolean isNetbeans() {
    return this instanceof NetBeansProjectSource;
  }

  public boolean isEmpty() {
    return this instanceof EmptyProjectSource;
  }

  public static class SourceKey extends ComparableObject.Impl {
    public SourceKey(String systemName, String version) {
      // Key made of the system name and version pair.
      super(new Object[]{systemName, version});
    }
  }

  /**
   * Does nothing by default.
   */
  public void onLoaded(BuildProject project, CallContext call) {
  }

  public static class UnresolvedGlobals {
    public List myGlobalsLibs = new ArrayList();
    public List myJdks = new ArrayList();

    public boolean isEmpty() {
      return myGlobalsLibs.size() == 0 && myJdks.size() == 0;
    }
  }

  protected final UnresolvedGlobals collectMissingGlobals(
          BuildProject project) {
    final UnresolvedGlobals globals = new UnresolvedGlobals();
    // Only named libraries under the global libraries are checked, while JDKs are searched across
    // the whole project tree.
    project.getBee().getGlobalLibs().accept(new BuildVisitor() {
      public void visitBeeNamedLibrary(BeeNamedLibrary library) {
        if ( library.isDeclarationMissed() ) {
          globals.myGlobalsLibs.add(library);
        }
      }
    }, true);

    project.getBee().accept(new BuildVisitor() {
      public void visitBeeJdk(BeeJdk beeJdk) {
        if (beeJdk.isDeclarationMissed()) {
          globals.myJdks.add(beeJdk);
        }
      }
    }, true);
    return globals;
  }

  public ApplicationContainer getApp() {
    return myApp;
  }

  public FleaFile[] getFilesToSynchronize() {
    List result = new ArrayList();
    Iterator files = myFile2StampMap.keySet().iterator();
    while (files.hasNext()) {
      FleaFile each = (FleaFile) files.next();
      Long lastStamp = (Long) myFile2StampMap.get(each);
      // A file counts as changed when its modification time is later than the stamp recorded when
      // it was added. With tracked text, an unchanged text skips it, so a file that was only
      // touched is not reported. If the read fails, a warning is logged and the file is reported.
      // Stamps are not updated here, so a touched file is read again on every call.
      if (each.getLastModified() > lastStamp.longValue()) {
        String content = (String) myFile2ContentMap.get(each);
        if (content != null) {
          try {
            String eachText = Utf8Stream.getText(each.asIoFile());
            if (content.equals(eachText)) {
              continue;
            }
          }
          catch (IOException e) {
            LOG.warn(e);
          }
        }
        result.add(each);
      }
    }
    // Files come in the order they were first added.
    return (FleaFile[]) result.toArray(new FleaFile[result.size()]);
  }

  public final void synchronize(CallContext call)
          throws CannotImportProjectException {
    // Delegates to getImporter, which returns null when no importer class is given.
    getImporter().synchronize(call);
  }

  public final void reloadGlobals() {
    // Drops the records of the global settings files before the reload runs.
    clearWatchedFilesOfType("globalSettingsFile");
    _reloadGlobals().run();
  }

  protected abstract Runnable _reloadGlobals();

  public void clearWatchedFiles() {
    myFile2StampMap.clear();
    myFile2ContentMap.clear();
    myType2FilesMap.clear();
  }

  public void addWatchedFile(FleaFile file, boolean trackContent, String type) {
    // Files that do not exist are not recorded at all; adding a file again replaces its stamp.
    if (file.exists()) {
      myFile2StampMap.put(file,new Long(file.getLastModified()));
      if ( trackContent ) {
        try {
          String text = Utf8Stream.getText(file.asIoFile());
          // On a read failure only the timestamp is kept, so the change check for that file relies
          // on time alone.
          myFile2ContentMap.put(file,text);
        }
        catch (IOException e) {
          LOG.warn(e);
        }
      }
      myType2FilesMap.put(type, file);
    }
  }

  public void clearWatchedFilesOfType(String type) {
    Collection files = myType2FilesMap.get(type);
    // Removes the stamp and text of every file tagged with this type, then the tag itself.
    for (Iterator iterator = files.iterator(); iterator.hasNext();) {
      FleaFile each = (FleaFile) iterator.next();
      myFile2ContentMap.remove(each);
      myFile2StampMap.remove(each);      
    }
    myType2FilesMap.remove(type);
  }

  public FleaFile[] getFilesOfType(String type) {
    Collection files = myType2FilesMap.get(type);
    return (FleaFile[]) files.toArray(new FleaFile[files.size()]);
  }

  public FleaFile[] getWatchedFiles() {
    // Every watched file in the order first added, including files without tracked text.
    Set files = myFile2StampMap.keySet();
    return (FleaFile[]) files.toArray(new FleaFile[files.size()]);
  }
}
