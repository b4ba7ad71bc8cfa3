/*
 * Checks that a StateRestorer writes the fields its configure method lists, using the configured
 * key names.
 */
package com.weldenex.platform.application.impl;

import java.io.Serializable;

import org.jdom.Element;

import junit.framework.TestCase;

public class StateRestorerTest extends TestCase {
  private static class Settings implements Serializable {
    private int width = 640;
  }

  public void testWriteStoresTheConfiguredFields() throws Exception {
    Element target = new Element("settings");
    new StateRestorer(new Settings(), "window") {
      public void configure(StateConfig config) {
        config.add("width", "window-width");
      }
    }.write(target);

    // The child's text is itself a state document; StateImpl.getState parses it so the stored
    // value can be read back by key.
    String written = target.getChild("window").getText();
    assertEquals(new Integer(640), StateImpl.getState(written).getObject("window-width"));
  }
}
