/*
 * Callbacks a menu host supplies: keymap and view access for MenuAction, notification after an
 * action runs, submenu refresh, and action-group events.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionSystem.ActionGroupListener;
import com.weldenex.platform.actionSystem.KeymapRegistry;
import com.weldenex.platform.ui.view.impl.ViewManagerImpl;

import javax.swing.JMenu;

public interface MenuContainer extends ActionGroupListener {
  KeymapRegistry getKeymapRegistry();

  ViewManagerImpl getViewManager();

  void executed();

  void updateMenu(JMenu jmenu);
}
