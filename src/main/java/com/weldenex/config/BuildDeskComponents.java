/*
 * Lists the component classes for BuildDesk. Only classes are given here, so whatever reads this
 * list decides how the components are built. getClasses() makes a new array on each call, so
 * changing a returned array has no effect on later calls.
 */
package com.weldenex.config;

import com.weldenex.build.model.bee.BeeProjectSourceFactory;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.platform.actionSystem.impl.KeymapRegistryImpl;
import com.weldenex.platform.actionSystem.impl.UiActionRegistryImpl;
import com.weldenex.platform.application.impl.ComponentConfig;
import com.weldenex.platform.callContext.CallContextManagerImpl;
import com.weldenex.platform.callContext.impl.UserMessagePoolImpl;
import com.weldenex.platform.model.navigation.NavigationRegistry;
import com.weldenex.platform.ui.UiSettings;
import com.weldenex.platform.ui.view.impl.ViewManagerImpl;
import com.weldenex.platform.windowSystem.LastUiState;
import com.weldenex.update.UpdateManager;

/**
 * Core components of BuildDesk, loaded by ApplicationImpl for app code "BuildDesk".
 */
public class BuildDeskComponents implements ComponentConfig {
  public Class[] getClasses() {
    // BeeProjectSourceFactory copies the importer registry when it is created, so
    // ImporterRegister.init(), which BuildDeskApplication.main calls before load, has to come
    // first.
    return new Class[]{
      UiActionRegistryImpl.class,
      KeymapRegistryImpl.class,
      ViewManagerImpl.class,
      LastUiState.class,
      CallContextManagerImpl.class,
      UserMessagePoolImpl.class,
      UiSettings.class,
      UpdateManager.class,
      NavigationRegistry.class,
      BuildDeskWorkspace.class,
      BeeProjectSourceFactory.class
    };
  }
}
