package com.weldenex.platform.actionProcessing;

import com.weldenex.platform.model.TreeElement;

/**
 * This interface defines a storage of ActionProcessor
 */

public interface ActionProcessorHolder extends TreeElement {
  /**
   * @return the root action processor
   */
  ActionProcessor getRootProcessor();
}
