/*
 * Callbacks a listener receives when a plugin container starts or stops.
 */
package com.weldenex.platform.application;

public interface ApplicationListener {
  void pluginStarted(PluginContainer plugin);

  void pluginStopped(PluginContainer plugin);
}
