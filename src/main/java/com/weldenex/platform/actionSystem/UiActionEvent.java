/*
 * State that an action's update and execute receive: the application and place, and the
 * presentation (enabled, visible, text, description, icon, dialog flag), which several update
 * overloads set together. It also gives context data by key and the action itself, and inherits
 * boolean attributes such as UiToggleAction.SELECTED.
 */
package com.weldenex.platform.actionSystem;

import com.weldenex.platform.application.ApplicationContainer;

import javax.swing.Icon;

public interface UiActionEvent extends AttributeContainer {
  public ApplicationContainer getApplication();
  public Place getPlace();

  void update(boolean enable, String text);

  void update(boolean enable, String text, String description);

  void update(boolean enable, String text, String description, Icon icon);

  void update(boolean enable, String text, String description, String iconPath);

  void update(boolean enable, String text, String description, String iconPath, boolean willStartDialog);

  void setWillOpenDialog(boolean val);

  void setEnabled(boolean enabled);

  void setVisible(boolean visible);

  void setIcon(Icon icon);

  void setIcon(String resourceLocation);

  boolean isEnabled();

  boolean isVisible();

  Icon getIcon();

  String getText();

  String getDescription();

  Object getData(DataKey id);

  UiAction getAction();

  boolean willOpenDialog();
}
