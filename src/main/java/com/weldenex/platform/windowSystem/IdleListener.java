/*
 * Notified when the application enters and leaves an idle state.
 */
package com.weldenex.platform.windowSystem;

public interface IdleListener
{
  void idleStateEntered();

  void idleStateExited();
}
