/*
 * Subclasses implement execute to register their actions. registerAction puts each action into the
 * action registry and its default keystrokes into the keymap registry, both under the same id.
 */
package com.weldenex.platform.application.impl;

import com.weldenex.platform.actionSystem.KeymapRegistry;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionRegistry;

public abstract class ActionConfig {
  private UiActionRegistry myActionRegistry;
  private KeymapRegistry myKeymapRegistry;

  public ActionConfig(UiActionRegistry actionRegistry, KeymapRegistry keymapRegistry) {
    myActionRegistry = actionRegistry;
    myKeymapRegistry = keymapRegistry;
  }

  public abstract void execute();

  protected void registerAction(String id, UiAction action, String defaultStrokes) {
    myActionRegistry.register(id, action);
    myKeymapRegistry.registerDefault(id, defaultStrokes);
  }
}
