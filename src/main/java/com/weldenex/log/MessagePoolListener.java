/*
 * Callbacks that a MessagePool calls after storing a message or clearing.
 */
package com.weldenex.log;

public interface MessagePoolListener {
  void messageAdded();
  void poolCleared();
}
