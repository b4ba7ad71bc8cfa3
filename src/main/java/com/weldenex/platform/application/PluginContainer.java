/*
 * A named component container that is also an active component.
 */
package com.weldenex.platform.application;

import com.weldenex.platform.application.components.ActiveComponent;

public interface PluginContainer extends ComponentContainer, ActiveComponent {
  String getName();
}
