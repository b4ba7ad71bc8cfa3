/*
 * Notified whenever a message pool's list of messages changes.
 */
package com.weldenex.platform.callContext;

public interface MessagePoolListener {
   public void messageListChanged();
}
