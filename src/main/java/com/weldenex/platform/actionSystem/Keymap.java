/*
 * Named binding of key strokes to actions that can be queried from a first key stroke or an
 * action, and extended by registering action ids against strokes.
 */
package com.weldenex.platform.actionSystem;

import javax.swing.KeyStroke;

public interface Keymap {
  String COMMAND = "command";

  String getName();
  void setName(String newName);

  UiAction[] getActionFor(KeyStroke firstKeyStroke);
  String[] getActionIdsFor(KeyStroke firstKeyStroke);
  KeyStroke[] getAssignedStrokes();

  KeyStroke getKeyStrokeFor(UiAction apl);

  void register(String actionId, String keyStrokeDscription);
  void register(String actionId, KeyStroke keyStroke);
}
