/*
 * Receives the event of an action once that action has executed.
 */
package com.weldenex.platform.windowSystem;

import com.weldenex.platform.actionSystem.UiActionEvent;

public interface ActionCallback
{
  void actionExecuted(UiActionEvent event);
}
