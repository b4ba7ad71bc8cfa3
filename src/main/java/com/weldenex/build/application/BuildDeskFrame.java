package com.weldenex.build.application;

import com.weldenex.platform.application.ApplicationImpl;
import com.weldenex.platform.application.components.State;
import com.weldenex.platform.windowSystem.impl.AppFrameImpl;

import javax.swing.JPanel;

/**
 * Main window of BuildDesk: the menu bar, an empty content panel and the status bar.
 */
public class BuildDeskFrame extends AppFrameImpl {
  public BuildDeskFrame(ApplicationImpl app) {
    super(app.getName(), new JPanel(), app);
    // Builds the window once the superclass holds the name, panel and application.
    build();
  }

  /**
   * Left empty: the content panel has no state to save or restore.
   */
  protected void _readState(State.Read state) {
  }

  protected void _restoreState(State.Restore state) {
  }
}
