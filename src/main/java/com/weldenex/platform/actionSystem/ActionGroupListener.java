/*
 * UiActionGroup notifies these after an action is added or removed.
 */
package com.weldenex.platform.actionSystem;

public interface ActionGroupListener {
  void onAdded(UiAction action);
  void onRemoved(UiAction action);
}
