/*
 * Record with no setters that ties a source key to a project source class, an optional UI class
 * and a menu ID; ImporterRegisterPlatform.register builds one per call.
 */
package com.weldenex.build.model.bee.importer;

public class ImporterEntry {
  private AbstractProjectSource.SourceKey myKey;
  /**
   * When null, register leaves the entry out of the project source list.
   */
  private Class myProjectSource;
  private Class myProjectSourceUi;
  private String myMenuID;

  public ImporterEntry(AbstractProjectSource.SourceKey key, Class projectSource, Class projectSourceUi, String menuID) {
    myKey = key;
    myProjectSource = projectSource;
    myProjectSourceUi = projectSourceUi;
    myMenuID = menuID;
  }

  public AbstractProjectSource.SourceKey getKey() {
    return myKey;
  }

  public Class getProjectSource() {
    return myProjectSource;
  }

  public Class getProjectSourceUi() {
    return myProjectSourceUi;
  }

  public String getMenuID() {
    return myMenuID;
  }
}
