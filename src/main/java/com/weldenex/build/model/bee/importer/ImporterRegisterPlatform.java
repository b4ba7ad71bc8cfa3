/*
 * Static registry of importers shared by the whole process. Each register call builds one
 * ImporterEntry. That entry is added to the source list if it has a project source class and to
 * the UI list if it has a UI class, so one entry can sit in both. A non-null menu ID goes into a
 * third list of its own. The initialized flag changes only through init, and nothing else here
 * reads it.
 */
package com.weldenex.build.model.bee.importer;

import com.weldenex.util.containers.ArrayListEx;

public class ImporterRegisterPlatform {
  private static ArrayListEx myProjectSourcesUi = new ArrayListEx();
  private static ArrayListEx myProjectSources = new ArrayListEx();
  private static ArrayListEx myMenuIds = new ArrayListEx();

  private static boolean myIsInited = false;

  protected ImporterRegisterPlatform() {
  }

  /**
   * Sets only the flag; registered entries are left as they are.
   */
  protected static void init() {
    myIsInited = true;
  }

  public static boolean isInitialized() {
    return myIsInited;
  }

  public static ImporterEntry[] getProjectSources() {
    return (ImporterEntry[])myProjectSources.getElementsOfType(ImporterEntry.class);
  }

  public static ImporterEntry[] getProjectSourcesUi() {
    return (ImporterEntry[])myProjectSourcesUi.getElementsOfType(ImporterEntry.class);
  }

  public static String[] getMenuIds() {
    return (String[])myMenuIds.getElementsOfType(String.class);
  }

  /**
   * Nothing checks for duplicates: registering the same key twice adds a second entry and a second
   * menu ID.
   */
  public static void register(AbstractProjectSource.SourceKey key, Class projectSource, Class projectSourceUi, String menuID) {
    ImporterEntry importerEntry = new ImporterEntry(key, projectSource, projectSourceUi, menuID);
    if (projectSource != null) {
      myProjectSources.add(importerEntry);    
    }
    if (projectSourceUi != null) {
      myProjectSourcesUi.add(importerEntry);
    }
    if (menuID != null) {
      myMenuIds.add(menuID);
    }
  }
}
