/*
 * Toggle action whose state is read through the SELECTED attribute of UiActionEvent.
 */
package com.weldenex.platform.actionSystem;

public interface UiToggleAction extends UiAction {
  public static final String SELECTED = "selected";
}
