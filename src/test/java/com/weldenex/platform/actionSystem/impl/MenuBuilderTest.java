package com.weldenex.platform.actionSystem.impl;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import junit.framework.TestCase;

public class MenuBuilderTest extends TestCase {
  /**
   * A hidden item stays in the menu, so the next refresh can show it again; the separator before it
   * goes, since nothing visible follows.
   */
  public void testHiddenItemStaysAndTheSeparatorBeforeItGoes() {
    JMenu menu = new JMenu();
    JMenuItem shown = menu.add("shown");
    menu.addSeparator();
    JMenuItem hidden = menu.add("hidden");
    hidden.setVisible(false);

    MenuBuilder.removeExtraSeparators(menu);
    assertEquals(2, menu.getMenuComponentCount());
    assertSame(shown, menu.getMenuComponent(0));
    assertSame(hidden, menu.getMenuComponent(1));
  }
}
