/*
 * Reads one NetBeans project folder when constructed. It parses nbproject/project.xml through
 * ProjectXmlReader, loads project.properties and the optional private/private.properties, then
 * turns the source roots and javac.classpath entries into the lists that the getters return. The
 * other getters look up keys in the two property sets. Each file it reads is registered as a
 * watched file with the given BeeProjectSource. Construction fails with
 * CannotImportProjectException when project.xml cannot be read, cannot be parsed, or does not
 * describe a supported project type.
 */
package com.weldenex.build.model.bee.importer.netbeans;

import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.log.Logger;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.util.StringUtil;
import com.weldenex.util.containers.ArrayListEx;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ModuleReader {
  private static final Logger LOG = Logger
    .getInstance("com.weldenex.build.model.bee.importer.netbeans.ModuleReader");
  /**
   * Holds what project.xml declares, such as the name, subprojects and source keys; loadModule
   * fills it before any getter runs.
   */
  private ProjectXmlReader myProjectXmlReader = new ProjectXmlReader();
  private ArrayListEx myTestSources = new ArrayListEx();
  private ArrayListEx mySources = new ArrayListEx();
  /**
   * Replaced by the loaded project.properties; if that load fails it stays empty, and every lookup
   * on it returns null.
   */
  private Properties myProperties = new Properties();
  /**
   * Replaced only when private/private.properties exists; private values take precedence in
   * getProperty and related lookups.
   */
  private Properties myPrivateProperties = new Properties();
  private ArrayListEx myFileReferences = new ArrayListEx();
  private ArrayListEx myLibraries = new ArrayListEx();
  private String myPath;
  private BeeProjectSource mySource;
  private CallContext myCall;

  public ModuleReader(String projPath, BeeProjectSource source, CallContext call)
    throws CannotImportProjectException {
    myPath = projPath;
    mySource = source;
    myCall = call;
    // Loading happens here, so a constructed reader is already fully populated or the constructor
    // has thrown.
    loadModule(projPath);
  }

  public String[] getLibraries() {
    return (String[])myLibraries.getElementsOfType(String.class);
  }

  public String[] getFileReferences() {
    return (String[])myFileReferences.getElementsOfType(String.class);
  }

  public String getName() {
    String name = myProjectXmlReader.getName();
    if(name != null) {
      return name;
    }
    // Falls back to the folder name when project.xml gives no name.
    return new FleaFile(myPath).getName();
  }

  public String[] getSources() {
    return (String[])mySources.getElementsOfType(String.class);
  }

  public String[] getTestSources() {
    return (String[])myTestSources.getElementsOfType(String.class);
  }

  public String getSubModulePath(String subModuleName) {
    // Read only from the shared properties, so a subproject path in private.properties is not seen
    // here.
    return myProperties.getProperty(PropertyResolver.Project
      .getProperty(subModuleName));
  }

  public String getJdkName() {
    return myProperties.getProperty("platform.active");
  }

  public String getProperty(String propName) {
    // Private values shadow shared ones; a key found in both files returns the private value, and
    // null falls through to the shared file.
    String result = myPrivateProperties.getProperty(propName);
    if(result == null) {
      result = myProperties.getProperty(propName);
    }
    return result;
  }

  public String getFileReferencePath(String fileReferenceName) {
    return getProperty(PropertyResolver.FileReference
      .getProperty(fileReferenceName));
  }

  public String getLibraryClassPath(String name) {
    return getProperty(PropertyResolver.Library.getProperty(name));
  }

  public String[] getSubModules() {
    return myProjectXmlReader.getSubProjects();
  }

  public String getJvmArgs() {
    return myProperties.getProperty("run.jvmargs");
  }

  public String getLayoutJar() {
    String path = myProperties.getProperty("dist.jar");
    if(!StringUtil.isEmpty(path)) {
      // Keeps only the name part of dist.jar, not its folder.
      path = new FleaFile(path).getName();
    }
    return path;
  }

  public String getGlobalPropertiesPath() {
    String path = myPrivateProperties.getProperty("user.properties.file");
    // Returns the path only when it is non-empty and names an existing file, otherwise null;
    // NetBeansReader treats null as "no global NetBeans settings named here".
    if(!StringUtil.isEmpty(path) && new FleaFile(path).exists()) {
      return path;
    }
    return null;
  }

  public String getCompilerArgs() {
    return myProperties.getProperty("javac.compilerargs");
  }

  public String getApplicationArgs() {
    String result = myPrivateProperties.getProperty("application.args");
    // Unlike getProperty, an empty private value also falls back to the shared one, not just a
    // missing one.
    if(StringUtil.isEmpty(result)) {
      return myProperties.getProperty("application.args");
    } else {
      return result;
    }
  }

  public String getBuildClassesExludes() {
    return myProperties.getProperty("build.classes.excludes");
  }

  public boolean isJarCompressed() {
    // The check ignores case; a missing value or any text other than "true" gives false.
    return "true".equalsIgnoreCase(myProperties.getProperty("jar.compress"));
  }

  public String getMainClass() {
    return myProperties.getProperty("main.class");
  }

  public String getJavacSource() {
    return myProperties.getProperty("javac.source");
  }
  
  public String getJavacTarget() {
    return myProperties.getProperty("javac.target");
  }

  private static final String[] EMPTY_ARRAY = new String[0];

  private String[] getDependencies() {
    String dependencies = getJavacClasspath();
    // A missing or empty javac.classpath yields the shared empty array instead of splitting.
    if(StringUtil.isEmpty(dependencies)) {
      return EMPTY_ARRAY;
    }
    // Entries are separated by ':'; e.g. "${libs.junit.classpath}:${file.reference.a.jar}" gives
    // two entries.
    return dependencies.split(":");
  }

  public String getJavacClasspath() {
    return myProperties.getProperty("javac.classpath");
  }

  private boolean isProperty(String property) {
    // True only for a value that is one whole "${...}" reference; null gives false.
    return property != null && property.startsWith("${")
      && property.endsWith("}");
  }

  private String extractPropertyName(String property) {
    // Strips the leading "${" and trailing "}", e.g. "${src.dir}" gives "src.dir"; callers check
    // isProperty first.
    return property.substring(2, property.length() - 1);
  }

  /**
   * Each entry in sources is a property key, not a path. Its shared value is used as is, or, if it
   * is a "${name}" reference, resolved once through the shared properties and then the private
   * ones. For example, src.dir=${main.src} with main.src=src yields "src". Keys that end up
   * without a value are dropped.
   */
  private void resolvePaths(String sources[], ArrayListEx dest){
    for(int i = 0; i < sources.length; i++) {
      String source = sources[i];
      String property = myProperties.getProperty(source);
      if(isProperty(property)) {
        property = extractPropertyName(property);
        String prop = myProperties.getProperty(property);
        if(prop == null){
          prop = myPrivateProperties.getProperty(property);
        }
        property = prop;
      }
      if(property != null) {
        dest.add(property);
      }
    }
  }

  private void resolveDependencies() {
    String dependencies[] = getDependencies();
    for(int i = 0; i < dependencies.length; i++) {
      String dependency = dependencies[i];
      // Only whole "${...}" entries are understood; others are printed and skipped.
      if(StringUtil.isEmpty(dependency) || !isProperty(dependency)) {
        System.out.println("Unknown type of property - " + dependency);
      } else {
        String property = extractPropertyName(dependency);
        // Keys that PropertyResolver recognises as a library or as a file reference go into their
        // lists; any other key is ignored.
        if(PropertyResolver.Library.canResolve(property)) {
          myLibraries.add(PropertyResolver.Library.getName(property));
        } else if(PropertyResolver.FileReference.canResolve(property)) {
          myFileReferences.add(PropertyResolver.FileReference
            .getName(property));
        }
      }
    }
  }

  /**
   * project.xml must load first, because its failure aborts the import. The property files come
   * next, and resolution runs last because it reads both property sets.
   */
  private void loadModule(String projPath) throws CannotImportProjectException {
    assert projPath != null;
    assert projPath.length() > 0;
    projPath = PathUtil.normalizePath(projPath);
    FleaFile fleaFile = new FleaFile(projPath + "/nbproject/project.xml");
    // Registered before parsing, so the file is watched even when parsing then throws.
    mySource.addWatchedFile(fleaFile, false, null);
    try {
      SAXBuilder xml = new SAXBuilder();
      // Every external entity, such as a DTD reference, resolves to empty content, so the parse
      // reads no other file or URL.
      xml.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });
      Document document = xml.build(fleaFile.asIoFile());
      myProjectXmlReader.read(document.getRootElement());
      if(!myProjectXmlReader.isSupportedProject()) {
        throw new CannotImportProjectException(
          "Only J2SE projects are supported");
      }
    } catch(JDOMException e) {
      throw new CannotImportProjectException(
        "Not a valid NetBeans project.xml file", e);
    } catch(IOException e) {
      throw new CannotImportProjectException(
        "Cannot read NetBeans project.xml file", e);
    }
    FleaFile propertiesFile = null;
    // A missing or unreadable project.properties only adds a warning; loading continues with empty
    // shared properties.
    try {
      propertiesFile = new FleaFile(projPath + "/nbproject/project.properties");
      mySource.addWatchedFile(propertiesFile, false, null);
      myProperties = propertiesFile.loadProperies();
    } catch(IOException e) {
      myCall.addWarning("Cannot read project file: "
        + propertiesFile.getAbsolutePath());
    }
    try {
      FleaFile privatePropertiesFile = new FleaFile(projPath
        + "/nbproject/private/private.properties");
      // private.properties is optional and is watched only when present; read errors are just
      // logged.
      if(privatePropertiesFile.exists()) {
        myPrivateProperties = privatePropertiesFile.loadProperies();
        mySource.addWatchedFile(privatePropertiesFile, false, null);
      }
    } catch(IOException e) {
      LOG.info(e);
    }
    resolvePaths(myProjectXmlReader.getSources(), mySources);
    resolvePaths(myProjectXmlReader.getTestSources(), myTestSources);
    resolveDependencies();
  }
}
