package com.weldenex.platform.application.impl;

/**
 * Supplies the component classes to register.
 */
public interface ComponentConfig {
  /**
   * Returns the component classes to register.
   */
  Class[] getClasses();
}
