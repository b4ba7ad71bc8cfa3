/*
 * Holds the settings a build-script generator checks: an on/off mode for named items with
 * exceptions, plus several boolean generation options. isEnabled combines the global mode with an
 * exact-name set and a prefix list. When all items are enabled, the exceptions act as a skip list,
 * and when all are disabled they become the only enabled items. useOutputDirs checks team-server
 * mode first and reads the project configuration only when that mode is off.
 */
package com.weldenex.build.model.generators.build;

import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.project.BuildProject;

import java.util.ArrayList;
import java.util.HashSet;

public class BuildContext {
  public static final String GLOBAL_PROPERTY_DEFINITIONS = "property-definitions";
  public static final String PATH_MACROS = "path-macros";
  public static final String MODULE_OUTPUT_INFO = "module-output-info";
  public static final String MODULE_CLASSPATH_INFO = "module-classpath-info";
  public static final String MODULE_JDK_INFO = "module-jdk-info";
  public static final String GLOBAL_LIBRARIES_INFO = "global-libraries-info";
  /**
   * Exact names that flip the default mode; adding the same name twice has no further effect.
   */
  private HashSet myExceptedItems = new HashSet();
  /**
   * Name prefixes, scanned in insertion order by beginWith until the first match.
   */
  private ArrayList myExceptedItemsBeginsWith = new ArrayList();
  private boolean myEnabledAllItems = true;
  private boolean myGenerateForTeamServer = false;
  /**
   * Shared instance that starts in all-enabled mode with no exceptions.
   */
  public static final BuildContext ALL_ITEMS_ENABLED = new BuildContext(true);
  public static final String COMPILATION_INFO = "compilation-info";
  public static final String ANT_EXTENSIONS = "ant-extensions";
  private boolean myDeclareExtensions = true;
  private boolean myEchoEnabled = true;
  private boolean myGenerateModuleRuntimeClasspath = false;
  private boolean myInitializeGlobalsByDefault = true;


  public BuildContext(boolean enabledAllItems) {
    myEnabledAllItems = enabledAllItems;
  }

  /**
   * Answer whether all context all items are enabled. If it is so then all enabled items except excepted.
   *
   * @return <code>true</code> if all items enabled, <code>false</code> otherwise
   */
  public boolean isAllEnabled() {
    return myEnabledAllItems;
  }

  /**
   * All except what already excepted will be disabled.
   */
  public void disableAll() {
    myEnabledAllItems = false;
  }

  /**
   * Enable all items except what already excepted.
   */
  public void enableAll() {
    myEnabledAllItems = true;
  }

  public void except(AntTarget antTarget) {
    except(antTarget.getTargetName());
  }

  public void except(String name) {
    myExceptedItems.add(name);
  }

  public void exceptBeginsWith(String name) {
    myExceptedItemsBeginsWith.add(name);
  }


  public boolean isEnabled(AntTarget antTarget) {
    return isEnabled(antTarget.getTargetName());
  }

  private boolean beginWith(String name) {
    for (int i = 0; i < myExceptedItemsBeginsWith.size(); i++) {
      String s = (String)myExceptedItemsBeginsWith.get(i);
      if (name.startsWith(s)) return true;
    }
    return false;
  }

  public boolean isEnabled(String name) {
    if (myEnabledAllItems) {
      // Example: in all-enabled mode, after except("compile") and exceptBeginsWith("layout."),
      // "layout.app" and "compile" are disabled and "clear" is enabled.
      return !myExceptedItems.contains(name) && !beginWith(name);
    }
    // Disabled mode turns the same exceptions into a whitelist, so "layout.app" is enabled and
    // "clear" is not.
    return myExceptedItems.contains(name) || beginWith(name);
  }

  public void setGenerateForTeamServer(boolean generateForTeamServer) {
    myGenerateForTeamServer = generateForTeamServer;
  }

  public boolean isGenerateForTeamServer() {
    return myGenerateForTeamServer;
  }

  public void setDeclareExtensions(boolean declareExtensions) {
    myDeclareExtensions = declareExtensions;
  }

  public boolean isDeclareExtensions() {
    return myDeclareExtensions;
  }

  public boolean isEchoEnabled() {
    return myEchoEnabled;
  }

  /**
   * Returns this so the call can be chained; none of the other setters do.
   */
  public BuildContext setEchoEnabled(boolean echoEnabled) {
    myEchoEnabled = echoEnabled;
    return this;
  }

  public boolean isGeneratedModuleRtClasspath() {
    return myGenerateModuleRuntimeClasspath;
  }

  public void setGenerateModuleRtClasspath(boolean gmrc) {
    myGenerateModuleRuntimeClasspath = gmrc;
  }

  public boolean isInitializeGlobalsByDefault() {
    return myInitializeGlobalsByDefault;
  }

  public void setInitializeGlobalsByDefault(boolean initializeGlobalsByDefault) {
    myInitializeGlobalsByDefault = initializeGlobalsByDefault;
  }

  public boolean useOutputDirs(BuildProject config) {
    // Team-server generation always uses output directories, whatever the project setting says.
    if (isGenerateForTeamServer()) return true;
    return config.getConfig().isUseConfiguredOutputPaths().isSelected();
  }
}
