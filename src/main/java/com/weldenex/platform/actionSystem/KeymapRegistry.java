/*
 * Holds the keymaps and the active one, creates new or empty keymaps and can activate them, and
 * records default stroke bindings by action id.
 */
package com.weldenex.platform.actionSystem;

import javax.swing.KeyStroke;

public interface KeymapRegistry {
  Keymap[] getKeymaps();
  Keymap getActive();
  Keymap setActive(Keymap model);
  Keymap createNewKeymap(Keymap parent, boolean makeActive);
  Keymap createEmptyKeymap(boolean makeActive);

  Keymap getKeymap(String name);
  void registerDefault(String actionId, String keystrokeText);
  void registerDefault(String actionId, KeyStroke keystroke);
  void registerDefault(String actionId, UiAction action, String keystrokeText);
}
