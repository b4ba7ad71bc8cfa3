/*
 * Builds a BeeProject from NetBeans project folders. initBee creates the project and its
 * GlobalPropertiesReader. executeLoad then loads each import folder as a module. For each module a
 * ModuleReader supplies settings, source roots, global libraries, subproject dependencies and file
 * references. myLoadedModules keys each folder by absolute path for one load, so a subproject
 * shared by several modules becomes a single module. Main classes are collected along the way and
 * handed to the project once all folders are loaded.
 */
package com.weldenex.build.model.bee.importer.netbeans;

import com.weldenex.build.model.bee.AccessType;
import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeLibrary;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.impl.BeeModuleImpl;
import com.weldenex.build.model.bee.impl.BeeProjectImpl;
import com.weldenex.build.model.bee.importer.BeeImporter;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.build.model.bee.importer.idea.impl.xml.LibraryReadingContext;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.util.StringUtil;
import com.weldenex.util.path.Path;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NetBeansReader extends BeeImporter.Impl {
  /**
   * Created in initBee; reloadGlobals and readGlobalLibraries use it afterwards, so initBee must
   * run first.
   */
  private GlobalPropertiesReader myGlobalPropertiesReader;
  private ArrayList myMainClasses = new ArrayList(1);
  /**
   * Absolute folder path to its BeeModule, or to null when that folder failed to load.
   */
  private Map myLoadedModules = new HashMap();
  
  public NetBeansReader(BuildDeskWorkspace ws) {
    super(ws);
  }

  protected BeeProject initBee(CallContext call, ProjectInfo info, BeeProjectSource source) throws CannotImportProjectException {
    FleaFile projectPath = info.getImportFiles().getMainFile();
    BeeProjectImpl bee = new BeeProjectImpl(info.getImportFiles(), projectPath, info.getProjectName(), source);
    myGlobalPropertiesReader = new GlobalPropertiesReader(getWs(), bee );
    // Global NetBeans properties are read once here so library classpaths are available before any
    // module loads.
    myGlobalPropertiesReader.reload();
    return bee;
  }

  protected Runnable executeLoad(CallContext call) throws CannotImportProjectException {
    // Globals are reloaded and the module cache cleared, so every load reads every folder afresh;
    // the cleanup from the reload is returned to the caller.
    Runnable cleanup = reloadGlobals();
    myLoadedModules.clear();
    FleaFile[] importPathList = getProjectInfo().getImportFiles().getFiles();
    if(importPathList != null) {
      if (importPathList.length == 0) {
        throw new CannotImportProjectException("Import path list must not be empty");
      }
      for (int i = 0; i < importPathList.length; i++) {
        loadModule(importPathList[i], call);
      }
    } else {
      throw new CannotImportProjectException("Import path list must not be empty");
    }
    // Set only after all folders and their subprojects are loaded, in the order their main classes
    // were found.
    getBee().setImportedMainClasses((String[])myMainClasses.toArray(new String[myMainClasses.size()]));
    return cleanup;
  }

  private BeeModule loadModule(FleaFile moduleFile, CallContext call) {
    // containsKey is used rather than a null check so a folder that failed earlier returns null at
    // once instead of being retried.
    if(myLoadedModules.containsKey(moduleFile.getAbsolutePath())) {
      return (BeeModule)myLoadedModules.get(moduleFile.getAbsolutePath());
    }
    String relative = PathUtil.getRelativePath(getBee(), moduleFile.getAbsolutePath());
    Path.Macroed modulePath = null;
    // The module path is stored relative to the project when PathUtil can express it so, otherwise
    // as an absolute path.
    if(relative != null) {
      modulePath = new Path.Relative(getBee(), relative);
    } else {
      modulePath = new Path.Absolute(moduleFile.getAbsolutePath());
    }
    ModuleReader  moduleReader;
    try {
      moduleReader = new ModuleReader(moduleFile.getAbsolutePath(), getSource(), call);
      // When the workspace has no NetBeans configuration yet, the first module naming an existing
      // user.properties.file sets it to that file's folder, and the globals are reloaded from
      // there.
      if(!getWs().getNetBeansConfigElement().isSpecified() && moduleReader.getGlobalPropertiesPath() != null){
        getWs().getNetBeansConfigElement().setFile(new FleaFile(moduleReader.getGlobalPropertiesPath()).getParentFleaFile());
        myGlobalPropertiesReader.reload();
      }
      {
        String mainClass = moduleReader.getMainClass();
        if(!StringUtil.isEmpty(mainClass)){
          myMainClasses.add(mainClass);
        }
      }
      {
        String compilerExcludes = moduleReader.getBuildClassesExludes();
        if(compilerExcludes != null) {
          String[] patterns = compilerExcludes.split(",");
          for(int i = 0; i < patterns.length; i++) {
            getBee().getCompilerResources().addExcluded(patterns[i]);
          }
        }
      }
    } catch(CannotImportProjectException e) {
      call.addWarning("Cannot load module from folder: "
          + moduleFile.getAbsolutePath(), e);
      // The failure is cached as null so later references to this folder add no dependency and
      // raise no second warning.
      myLoadedModules.put(moduleFile.getAbsolutePath(), null);
      return null;
    }
    BeeModule module = new BeeModuleImpl(moduleReader.getName(),
        new BeePath(modulePath));
    module.setLangLevel(moduleReader.getJavacSource());
    // The instance returned by addModule is the one cached and configured from here on.
    module = getBee().addModule(module);
    // Caching happens before readDependencies so a subproject that points back here gets this
    // module.
    myLoadedModules.put(moduleFile.getAbsolutePath(), module);
    {
      String jdkName = moduleReader.getJdkName();
      // The NetBeans "default_platform" leaves the module's JDK unset; any other platform name
      // gets a project JDK of that name.
      if(!"default_platform".equals(jdkName)){
        BeeJdk jdk = getBee().getOrCreateJdk(jdkName);
        module.setJdk(jdk);
      }
    }
    readSourceRoots(moduleReader, module);
    readGlobalLibraries(moduleReader, module);
    readDependencies(moduleFile.getAbsolutePath(), moduleReader, module, call);
    readFileReferences(moduleReader, module);
    return module;
  }

  private void readSourceRoots(ModuleReader moduleReader, BeeModule module) {
    String[] sources = moduleReader.getSources();
    for(int i = 0; i < sources.length; i++) {
      String s = sources[i];
      module.addSourceFolder(module.getPathFactory().createSourcePath(module, s));
    }
    String[] testSources = moduleReader.getTestSources();
    for(int i = 0; i < testSources.length; i++) {
      String s = testSources[i];
      // Test roots are added like main roots and then flagged as test sources.
      module.addSourceFolder(module.getPathFactory().createSourcePath(module, s)).setTestSource(true);
    }
  }

  private void readDependencies(String parentPath, ModuleReader moduleReader, BeeModule module, CallContext call) {
    String[] depModules = moduleReader.getSubModules();
    for(int i = 0; i < depModules.length; i++) {
      String depModule = depModules[i];
      FleaFile subModuleFile = new FleaFile(moduleReader.getSubModulePath(depModule));
      // A relative subproject path is resolved against the parent module folder, then
      // canonicalised so different spellings of one folder share a cache key.
      if(!subModuleFile.isAbsolute()){
        subModuleFile = new FleaFile(parentPath,subModuleFile.getPath()).getAbsoluteFile();
      }
      // Subprojects are loaded recursively; a folder already loaded in this import yields its
      // existing module, so mutually referencing projects do not recurse without end.
      BeeModule beeModule = loadModule(new FleaFile(subModuleFile.getNormalizedCanonicalPath()), call);
      if(beeModule != null) {
        module.addDependency(beeModule);
      }
    }
  }

  private void readFileReferences(ModuleReader moduleReader, BeeModule module) {
    String[] fileReferences = moduleReader.getFileReferences();
    for(int i = 0; i < fileReferences.length; i++) {
      String fileReference = fileReferences[i];
      LibraryReadingContext readingContext = new LibraryReadingContext(module, module, module.getPathFactory());
      String libPath = moduleReader.getFileReferencePath(fileReference);
      // A file reference whose path property is missing is skipped.
      if(libPath !=null){
        BeeLibrary libraryRoot = module.getPathFactory().createLibraryPath(module,libPath);
        readingContext.getContainerForNew().findOrCreateLibrary(libraryRoot, AccessType.READ);
      }
    }
  }

  private void readGlobalLibraries(ModuleReader moduleReader, BeeModule module) {
    String[] libraries = moduleReader.getLibraries();
    for(int i = 0; i < libraries.length; i++) {
      String name = libraries[i];
      BeeNamedLibrary lib = getBee().getGlobalLibs().findOrCreateNamedLibrary(name, AccessType.QUERY);
      module.addDependency(lib);
      LibraryReadingContext readingContext = new LibraryReadingContext(getBee(), getBee().getGlobalLibs(), module.getPathFactory());
      BeeNamedLibrary beeLibrary = readingContext.getContainerForNew().
          findOrCreateNamedLibrary(name, AccessType.QUERY);
      module.addDependency(beeLibrary);
      // Each library's classpath comes from the global NetBeans properties, split on
      // File.pathSeparator with empty segments skipped; e.g. "a.jar::b.jar" on Unix adds two
      // paths. wasRead is true only when a classpath was found.
      if(myGlobalPropertiesReader != null) {
        String libraryClasspath = myGlobalPropertiesReader
            .getLibraryClasspath(name);
        if(libraryClasspath != null) {
          String[] paths = libraryClasspath.split(File.pathSeparator);
          for(int j = 0; j < paths.length; j++) {
            String libPath = paths[j];
            if(libPath.length() != 0) {
              BeePath path = beeLibrary.getPathFactory().createPath(getBee(),
                  libPath);
              beeLibrary.addPath(path);
            }
          }
          beeLibrary.setWasRead(true);
        } else {
          beeLibrary.setWasRead(false);
        }
      } else {
        beeLibrary.setWasRead(false);
      }
    }
  }

  public Runnable reloadGlobals() {
    return myGlobalPropertiesReader.reload();
  }
}
