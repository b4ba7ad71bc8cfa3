package com.weldenex.build.model.bee.importer;

import com.weldenex.build.model.bee.importer.eclipse.EclipseProjectSource;
import com.weldenex.build.model.bee.importer.empty.EmptyProjectSource;
import com.weldenex.build.model.bee.importer.idea.IdeaProjectSource;
import com.weldenex.build.model.bee.importer.netbeans.NetBeansProjectSource;

/**
 * The project sources BuildDesk imports from. init() must run before a BeeProjectSourceFactory is
 * created, since the factory copies the registry.
 */
public class ImporterRegister extends ImporterRegisterPlatform {
  public static void init() {
    // A repeat call returns here and registers nothing twice.
    if (isInitialized()) return;
    register(IdeaProjectSource.KEY, IdeaProjectSource.class, null, null);
    register(EclipseProjectSource.KEY, EclipseProjectSource.class, null, null);
    register(NetBeansProjectSource.KEY, NetBeansProjectSource.class, null, null);
    register(EmptyProjectSource.KEY, EmptyProjectSource.class, null, null);
    // The base init runs only after the sources above are registered.
    ImporterRegisterPlatform.init();
  }
}
