/*
 * Persists frame layout under the name "last-state" and decides how the UI starts. readState
 * writes a sub-state under "frames" for each frame that needs saving. restoreState only keeps the
 * restored state, and startUi later uses it to reopen each saved frame. restoreState must
 * therefore come before startUi, or the default UI starts.
 */
package com.weldenex.platform.windowSystem;

import com.weldenex.platform.application.ApplicationImpl;
import com.weldenex.platform.application.components.ExternalStatefulComponent;
import com.weldenex.platform.application.components.State;

public final class LastUiState implements ExternalStatefulComponent
{
  private ViewManager myViewManager;
  /**
   * Stays null until restoreState is called, and that null is what sends startUi to the default
   * UI.
   */
  private State.Restore myRestoredState = null;

  public LastUiState(final ViewManager viewManager)
  {
    myViewManager = viewManager;
  }

  public final String getName()
  {
    return "last-state";
  }

  public final void readState(final State.Read state)
  {
    AppFrame[] frames = myViewManager.getFrames();
    for (int i = 0; i < frames.length; i++) {
      AppFrame each = frames[i];
      if (each.isSaveUiStateNeeded()) {
        State.Read subState = state.createSubState();
        state.put("frames", subState);
        each.readState(subState);
      }

    }
  }

  public final void restoreState(final State.Restore state)
  {
    myRestoredState = state;
  }

  public final void setupDefault()
  {
  }

  public final void startUi(ApplicationImpl app)
  {
    if (myRestoredState == null) {
      app.startDefaultUi();
    }
    else {
      restore(app);
    }
  }

  private void restore(final ApplicationImpl app)
  {
    State.Restore[] frames = (State.Restore[])myRestoredState.getObjects("frames", State.Restore.class);
    // A restored state with no saved frames also falls back to the default UI.
    if (frames.length == 0) {
      app.startDefaultUi();
    }
    else {
      for (int i = 0; i < frames.length; i++) {
        app.startRestoredUi(frames[i]);
      }
    }
  }
}
