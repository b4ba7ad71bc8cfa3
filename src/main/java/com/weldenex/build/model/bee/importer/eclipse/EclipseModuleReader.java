/*
 * Builds one BeeModule in a BeeProject from an Eclipse project folder. The constructor reads
 * .project for the module name and the projects it references, then reads .classpath for source
 * and library entries, and sets the language level from the folder's preferences. Classpath
 * entries are not applied right away: each is wrapped in a Resolver and queued.
 * resolveLibrariesAndSourceRoots applies them later, so entries naming another project by a
 * leading slash are looked up only then. Resolution also records which modules and libraries are
 * exported, and these can be read through getExportedModules and getExportedLibraries.
 */
package com.weldenex.build.model.bee.importer.eclipse;

import com.weldenex.build.model.bee.AccessType;
import com.weldenex.build.model.bee.BeeLibrary;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.impl.BeeModuleImpl;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.build.model.bee.importer.idea.impl.xml.LibraryReadingContext;
import com.weldenex.build.model.utils.Util;
import com.weldenex.util.StringUtil;
import com.weldenex.util.containers.ArrayListEx;
import com.weldenex.util.path.Path;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class EclipseModuleReader {

  /**
   * Project in which modules are looked up, and to which new ones are added.
   */
  private BeeProject myProject = null;

  /**
   * Queue of Resolver objects, filled by readSourseRoots and then readLibraries, so source entries
   * come before library entries.
   */
  private ArrayList myLibrariesAndSourceRoots = new ArrayList();

  /**
   * Names of modules reached through exported src entries that start with a slash.
   */
  private ArrayListEx myExportedModules = new ArrayListEx();
  /**
   * BeeLibrary instances from lib entries whose exported attribute is present.
   */
  private ArrayListEx myExportedLibraries = new ArrayListEx();

  private BeeModule myModule;
  private BeeProjectSource mySource;
  private EclipseResourcesPrefsReader myDefaultProperties;

  /**
   * All reading happens here, so a malformed .project or .classpath makes construction itself
   * throw CannotImportProjectException.
   */
  public EclipseModuleReader(BeeProject project, EclipseMetaDataReader.ModuleInfo moduleInfo, BeeProjectSource source, EclipseResourcesPrefsReader defaultProperties) throws CannotImportProjectException {
    assert project != null;
    myProject = project;
    mySource = source;
    myDefaultProperties = defaultProperties;

    loadModule(moduleInfo);
  }

  public BeeModule getModule() {
    return myModule;
  }

  private void loadModule(EclipseMetaDataReader.ModuleInfo moduleInfo) throws CannotImportProjectException {
    assert moduleInfo != null;
    FleaFile moduleFile = moduleInfo.getFile();

    // The module path is stored relative to the project when getRelativePath gives a result,
    // otherwise as an absolute path.
    String relative = PathUtil.getRelativePath(myProject, moduleFile.getAbsolutePath());
    Path.Macroed modulePath;
    if (relative != null) {
      modulePath = new Path.Relative(myProject, relative);
    } else {
      modulePath = new Path.Absolute(moduleFile.getAbsolutePath());
    }

    FileInputStream file = null;
    try {
      file = new FileInputStream(new FleaFile(moduleFile + "/.project").asIoFile());
      SAXBuilder xml = createXmlBuilder();
      Document document = xml.build(file);

      EclipseProjectXmlReader projectReader = new EclipseProjectXmlReader();
      projectReader.read(document.getRootElement());

      String name = projectReader.getName();
      // createModule reuses a module already in the project with this name, so a project already
      // created as someone's dependency is filled in rather than duplicated.
      myModule = createModule(name);
      if (myModule == null) return;
      
      myModule.setPath(new BeePath(modulePath));

      // Each referenced project becomes a dependency, and is created as a bare module if it is not
      // in the project yet.
      String [] subProjects = projectReader.getSubProjects();
      for (int i = 0; i < subProjects.length; i++) {
        String subProject = subProjects[i];

        BeeModule depModule = createModule(subProject);
        if (depModule != null) {
          myModule.addDependency(depModule);
        }
      }

      EclipseClasspathReader classpathReader = new EclipseClasspathReader();
      SAXBuilder classpathXml = createXmlBuilder();
      // The .classpath file is parsed straight from the file; only the .project stream is closed
      // in the finally block below.
      Document classpathDoc = classpathXml.build(new FleaFile(moduleFile + "/.classpath").asIoFile());
      classpathReader.read(classpathDoc.getRootElement());

      // Both calls only queue resolvers; nothing is added to the module until
      // resolveLibrariesAndSourceRoots runs.
      readSourseRoots(classpathReader, myModule);
      readLibraries(myModule, classpathReader);


      EclipseResourcesPrefsReader reader = new EclipseResourcesPrefsReader(moduleFile.getAbsolutePath(), mySource, myDefaultProperties);
      reader.getCharset();
      reader.getCompilerCompliance();
      reader.getTargetPlatform();
      // The module's language level is taken from the compiler source setting.
      myModule.setLangLevel(reader.getCompilerSource());

    } catch (JDOMException e) {
      throw new CannotImportProjectException("Not a valid Eclipse project file", e);
    } catch (IOException e) {
      throw new CannotImportProjectException("Cannot read Eclipse project file", e);
    } finally {
      if (file != null) {
        try {
          file.close();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    }
  }

  /**
   * Base resolver whose resolve does nothing; its helpers treat the first segment of a slash path
   * as the name of a module in the same project.
   */
  public class Resolver {
    protected BeeModule myModule;

    public Resolver(BeeModule module) {
      myModule = module;
    }

    public void resolve() {

    }

    BeeModule getDependModule(String path) {
      String[] folders = StringUtil.split(path, "/");

      return getDependModule(folders);
    }

    BeeModule getDependModule(String[] folders) {
      // An empty segment array names no module and gives null.
      if (folders.length < 1) return null;

      return myModule.getBee(true).getModule(folders[0]);
    }

    /**
     * Replaces the first segment with that module's absolute path and appends the rest, e.g.
     * segments core, lib, a.jar with core at /w/core give /w/core/lib/a.jar; returns null if no
     * such module exists.
     */
    String getPathRelativeAnotherModule(String path) {
      String[] folders = StringUtil.split(path, "/");

      BeeModule module = getDependModule(folders);

      if (module == null) return null;

      String result = module.getAbsolutePath();

      for (int i = 1; i < folders.length; i++) result += "/" + folders[i];

      return result;
    }





  }


  public class LibResolution extends Resolver {

    private EclipseSourcePath myPath;

    public LibResolution(BeeModule module, EclipseSourcePath path) {
      super(module);
      myPath = path;
    }

    /**
     * A leading-slash path is rewritten against the module it names and dropped if that module is
     * missing. Other paths go to the path factory as written, against the reading context's parent
     * path.
     */
    public void resolve() {
      LibraryReadingContext readingContext = new LibraryReadingContext(myModule, myModule, myModule.getPathFactory());

      EclipseSourcePath eclipsePath = myPath;
      String path = eclipsePath.getPath();

      if (path.startsWith("/")) {
        path = getPathRelativeAnotherModule(path);
        if (path == null) return;
      }
      BeeLibrary beeLibrary = readingContext.getPathFactory().createLibraryPath(readingContext.getParentPath(), path);
      // The instance returned by findOrCreateLibrary with AccessType.QUERY is the one recorded and
      // added, not the freshly built path.
      beeLibrary = readingContext.getContainerForNew().findOrCreateLibrary(beeLibrary, AccessType.QUERY);

      if (eclipsePath.isExported()) {
        myExportedLibraries.add(beeLibrary);
      }
      myModule.addLibrary(beeLibrary);
      // Marking the library read keeps BeeImporter's synchronize from deleting it as stale.
      beeLibrary.setWasRead(true);
    }
  }

  public class SourceResolution extends Resolver {
    private EclipseSourcePath myPath;

    public SourceResolution(BeeModule module, EclipseSourcePath path) {
      super(module);
      myPath = path;
    }

    public void resolve() {
      EclipseSourcePath srcPath = myPath;
      String path = srcPath.getPath();

      // An empty path stands for the module folder itself.
      if (StringUtil.isEmpty(path)) path = ".";

      // A relative path becomes a source folder of this module. A leading-slash path becomes a
      // dependency on the module named by its first segment instead, and no source folder is
      // added; if that module is missing, the entry is skipped.
      if (!path.startsWith("/")) {
        myModule.addSourceFolder(myModule.getPathFactory().createSourcePath(myModule, path));
      } else {
        BeeModule module = getDependModule(path);

        if (module == null) return;
        
        if (srcPath.isExported()) {
          myExportedModules.add(module.getName());
        }
        
        myModule.addDependency(module);
      }
    }
  }

  public List getExportedModules() {
    return myExportedModules.getReadOnlyList(); 
  }

  public List getExportedLibraries() {
    return myExportedLibraries.getReadOnlyList(); 
  }

  /**
   * Runs every queued resolver in queue order; the queue is not emptied afterward.
   */
  public void resolveLibrariesAndSourceRoots() {
    for (int i = 0; i < myLibrariesAndSourceRoots.size(); i++) {
      Resolver resolver = (Resolver)myLibrariesAndSourceRoots.get(i);
      resolver.resolve();
    }
  }

  private void readLibraries(BeeModule module, EclipseClasspathReader classpathReader) {
    EclipseSourcePath[] strings = classpathReader.getLibrariesPaths();

    for (int i = 0; i < strings.length; i++) {
      myLibrariesAndSourceRoots.add(new LibResolution(module, strings[i]));
    }
  }

  private void readSourseRoots(EclipseClasspathReader classpathReader, BeeModule module) {
    EclipseSourcePath[] srcPaths = classpathReader.getSrcPaths();

    for (int i = 0; i < srcPaths.length; i++) {
      myLibrariesAndSourceRoots.add(new SourceResolution(module, srcPaths[i]));
    }
  }

  /**
   * Turns off external general and parameter entities and loading of external DTDs, so parsing
   * reads only the file's own content.
   */
  private static SAXBuilder createXmlBuilder() {
    SAXBuilder builder = new SAXBuilder();
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return builder;
  }

  /**
   * Returns an existing module with this name, or a new one added to the project. It never returns
   * null: a name that Util.isValidString rejects throws instead.
   */
  private BeeModule createModule(String projName) throws CannotImportProjectException {
    if (Util.isValidString(projName)) {
      BeeModule module = myProject.getModule(projName);

      if (module != null) {
        return module;
      }

      module = new BeeModuleImpl(projName);
      myProject.addModule(module);
      return module;
    }
    throw new CannotImportProjectException("Module has not name.");
  }

}
