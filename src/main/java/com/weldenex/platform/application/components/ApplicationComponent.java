package com.weldenex.platform.application.components;

import com.weldenex.platform.application.ApplicationContainer;

/**
 * Base interface for all application components
 */
public interface ApplicationComponent {

  /**
   * Returns the container the component belongs to.
   */
  ApplicationContainer getApplication();
}
