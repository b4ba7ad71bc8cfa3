/*
 * Maps string ids to actions both ways and builds groups, popups and toolbars from either group
 * objects or group ids. UiActionGroup's id-based constructor and addAll resolve ids through
 * getAction.
 */
package com.weldenex.platform.actionSystem;

import javax.swing.JComponent;

public interface UiActionRegistry {
  UiAction register(final String actionID, final UiAction action);

  void unregister(String actionId);

  UiAction getAction(final String actionID);

  UiAction[] getActions(Class type);

  String getId(UiAction action);

  UiActionGroup createGroup(String name, UiAction[] actions, boolean popup);

  UiActionGroup createGroup(String name, String[] actionIds, boolean popup);

  PopupMenu buildPopup(UiActionGroup group, JComponent component);

  PopupMenu buildPopup(String groupId, JComponent component);

  Toolbar buildToolbar(UiActionGroup group, Place place, final JComponent invoker, boolean horizontal);
  Toolbar buildToolbar(String groupId, Place place, final JComponent invoker, boolean horizontal);

}
