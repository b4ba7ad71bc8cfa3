/*
 * At construction, maps each registered importer's key to its project source class. Creating a
 * source then builds a SourceKey from name and version; a registered class is created through the
 * application's newInstance, and any other pair gets an Unknown source that keeps the given name
 * and version.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.importer.AbstractProjectSource;
import com.weldenex.build.model.bee.importer.ImporterEntry;
import com.weldenex.build.model.bee.importer.ImporterRegisterPlatform;
import com.weldenex.platform.application.ApplicationContainer;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

public class BeeProjectSourceFactory {

  /**
   * Lookup relies on SourceKey equality; a later entry with an equal key replaces an earlier one.
   */
  protected final Map myKeyToClassMap = new HashMap();

  public BeeProjectSourceFactory() {
    ImporterEntry[] projectSources = ImporterRegisterPlatform.getProjectSources();
    for (int i=0; i<projectSources.length; i++) {
      ImporterEntry importerEntry = projectSources[i];
      myKeyToClassMap.put(importerEntry.getKey(), importerEntry.getProjectSource());
    }
  }

  public BeeProjectSource create(ApplicationContainer app, Element element) {
    // JDOM returns null for a missing attribute, so absent name or version reach create as null.
    String name = element.getAttributeValue("name");
    String version = element.getAttributeValue(BeeProjectSource.VERSION);
    return create(app, name, version);
  }

  public BeeProjectSource create(ApplicationContainer app, String name, String version) {
    AbstractProjectSource.SourceKey key = new AbstractProjectSource.SourceKey(name, version);
    // Name and version must both match a registered key; any other pair falls back to Unknown.
    if (myKeyToClassMap.containsKey(key)) {
      Class sourceClass = (Class) myKeyToClassMap.get(key);
      BeeProjectSource projectSource = (BeeProjectSource) app.newInstance(sourceClass);
      return projectSource;
    }
    else {
      return new BeeProjectSource.Unknown(app, name, version) ;
    }
  }

}
