/*
 * Runs an action's runAwt on the Swing event thread unless it has no processor or a pass-through
 * one, blocking the caller until it finishes.
 */
package com.weldenex.platform.actionProcessing.actions;

import javax.swing.SwingUtilities;

class AwtAction {
  static void run(final Facade facade) {
    final ModelAction action = facade.getAction();
    if (action.getProcessor() == null || action.getProcessor().isPassThroughModel())
      facade.runAwt();
    else {
      try {
        if (SwingUtilities.isEventDispatchThread())
          facade.runAwt();
        else SwingUtilities.invokeAndWait(
          new Runnable() {
          public void run() {
            facade.runAwt();
          }
        }
        );
      }
      catch (Exception e) {
        // Failures from both event-thread paths, including ones thrown by runAwt itself, arrive
        // here wrapped in a RuntimeException.
        throw new RuntimeException(e);
      }
    }
  }

  interface Facade {
    void runAwt();
    ModelAction getAction();
  }
}
