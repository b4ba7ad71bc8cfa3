/*
 * Reads the charset and Java compiler settings of an Eclipse project from the two preference files
 * under its .settings directory, loading both once in the constructor. Each lookup checks this
 * reader's own file first. When the value is blank or missing, it asks an optional default reader,
 * which EclipseReader builds for the workspace metadata directory.
 */
package com.weldenex.build.model.bee.importer.eclipse;

import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.util.StringUtil;
import com.weldenex.vfs.FleaFile;

import java.io.IOException;
import java.util.Properties;

public class EclipseResourcesPrefsReader {

  private Properties myProperties = new Properties();
  private Properties myCoreProperties = new Properties();
  private BeeProjectSource mySource;
  private String myPath;
  /**
   * Fallback consulted for blank values; null means there is no fallback.
   */
  private EclipseResourcesPrefsReader myDefaultProperties;

  public EclipseResourcesPrefsReader(String projPath, BeeProjectSource source)
    throws CannotImportProjectException {
    this(projPath, source, null);
  }

  public EclipseResourcesPrefsReader(String projPath,
                                     BeeProjectSource source,
                                     EclipseResourcesPrefsReader defaultProperties)
    throws CannotImportProjectException {
    myPath = projPath;
    mySource = source;
    myDefaultProperties = defaultProperties;
    load();
  }

  /**
   * If a file cannot be read, its Properties set stays empty. Every lookup in it then falls
   * through to the default reader, or yields null when there is none.
   */
  private void load() {
    try {
      FleaFile propertiesFile = new FleaFile(myPath + "/.settings/org.eclipse.core.resources.prefs");
      myProperties = propertiesFile.loadProperies();
    } catch (IOException e) {
    }
    try {
      FleaFile propertiesFile = new FleaFile(myPath + "/.settings/org.eclipse.jdt.core.prefs");
      myCoreProperties = propertiesFile.loadProperies();
    } catch (IOException e) {
    }
  }

  private String getProperty(String name) {
    String result = myProperties.getProperty(name);
    // A blank value is treated like an absent one, so the default wins whenever the project file
    // leaves the key unset or empty.
    if (myDefaultProperties != null && StringUtil.isEmpty(result)) {
      result = myDefaultProperties.getProperty(name);
    }
    return result;
  }

  private String getCoreProperty(String name) {
    String result = myCoreProperties.getProperty(name);
    if (myDefaultProperties != null && StringUtil.isEmpty(result)) {
      result = myDefaultProperties.getCoreProperty(name);
    }
    return result;
  }

  String getCharset() {
    // This key holds the project-wide encoding entry of the resources prefs file.
    return getProperty("encoding/<project>");
  }

  /**
   * The three compiler getters read the jdt core file and each falls back on its own. For example,
   * the source level may come from the project while the target platform comes from the workspace.
   */
  String getCompilerSource() {
    return getCoreProperty("org.eclipse.jdt.core.compiler.source");
  }

  String getCompilerCompliance() {
    return getCoreProperty("org.eclipse.jdt.core.compiler.compliance");
  }

  String getTargetPlatform() {
    return getCoreProperty("org.eclipse.jdt.core.compiler.codegen.targetPlatform");
  }
}
