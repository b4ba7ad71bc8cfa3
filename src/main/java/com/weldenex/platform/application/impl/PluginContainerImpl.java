/*
 * Named container for one plugin. It keeps its own name but takes its configuration path and pico
 * container from the application container, so plugins share the application's components and
 * settings location.
 */
package com.weldenex.platform.application.impl;

import com.weldenex.log.Logger;
import com.weldenex.platform.application.PluginContainer;

import java.io.File;

import org.picocontainer.defaults.DefaultPicoContainer;

public class PluginContainerImpl extends BaseContainerImpl implements PluginContainer {
  private static final Logger LOG = Logger.getInstance("#com.weldenex.platform.application.impl.PluginContainerImpl");
  private String myName;
  private ApplicationContainerImpl myAppContainer;

  public PluginContainerImpl(ApplicationContainerImpl appContainer, String name) {
    myAppContainer = appContainer;
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public String toString() {
    return "Plugin name=" + getName();
  }

  protected File getConfigPath() {
    return myAppContainer.getConfigPath();
  }

  protected DefaultPicoContainer getPico() {
    return myAppContainer.getPico();
  }
}
