/*
 * Toolbar that exposes its Swing component and can bind to another component.
 */
package com.weldenex.platform.actionSystem;

import javax.swing.JComponent;

public interface Toolbar {
  JComponent getComponent();

  void bindToComponent(JComponent c);
}
