/*
 * Callback interface with before and after hooks, each receiving a ModelAction.
 */
package com.weldenex.platform.actionProcessing;

import com.weldenex.platform.actionProcessing.actions.ModelAction;

public interface ActionProcessorListener {
  void before(final ModelAction action);
  void after(final ModelAction action);
}
