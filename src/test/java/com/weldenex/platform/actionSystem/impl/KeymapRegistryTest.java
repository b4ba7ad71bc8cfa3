/*
 * Checks that an action's shortcuts survive a save and restore: two default shortcuts for "save"
 * are written into a fresh StateImpl, its XML feeds a second registry, and the restored "PC"
 * keymap must resolve both keystrokes.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionSystem.Keymap;
import com.weldenex.platform.application.impl.StateImpl;

import javax.swing.KeyStroke;

import junit.framework.TestCase;

public class KeymapRegistryTest extends TestCase {
  /**
   * Saved and restored as the container does it, an action keeps each of its shortcuts.
   */
  public void testActionWithTwoShortcutsKeepsBothOverSaveAndRestore() {
    KeymapRegistryImpl registry = new KeymapRegistryImpl(null);
    registry.setupDefault();
    registry.registerDefault("save", "command S");
    registry.registerDefault("save", "F2");
    StateImpl state = new StateImpl();
    // The state starts empty, so its XML can only hold what the registry puts into it; that XML is
    // the sole link to the second registry.
    registry.readState(state);

    KeymapRegistryImpl restored = new KeymapRegistryImpl(null);
    // No setupDefault here, so any "PC" keymap found below comes from the restored XML alone.
    restored.restoreState(StateImpl.getState(state.getXmlContent()));
    Keymap pc = restored.getKeymap("PC");
    assertNotNull(pc.getActionIdsFor(KeyStroke.getKeyStroke("control S")));
    assertNotNull(pc.getActionIdsFor(KeyStroke.getKeyStroke("F2")));
  }
}
