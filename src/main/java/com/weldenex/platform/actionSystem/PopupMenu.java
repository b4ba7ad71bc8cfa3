/*
 * Shows a popup at a point on a component, optionally with shown and close callbacks.
 */
package com.weldenex.platform.actionSystem;

import java.awt.Component;

public interface PopupMenu {
  void show(Component component, int atX, int atY);
  void show(Component component, int atX, int atY, Runnable onShown, Runnable onClose);
}
