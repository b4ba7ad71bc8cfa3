/*
 * Holds user messages in insertion order, dropping equal duplicates, and notifies every registered
 * listener after each add or clear.
 */
package com.weldenex.platform.callContext.impl;

import com.weldenex.platform.callContext.MessagePoolListener;
import com.weldenex.platform.callContext.UserMessage;
import com.weldenex.platform.callContext.UserMessagePool;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.util.ListenersContainer;

import java.util.LinkedHashSet;
import java.util.Set;

public class UserMessagePoolImpl implements UserMessagePool {
  private Set myMessages = new LinkedHashSet();
  private ListenersContainer myListeners = new ListenersContainer(MessagePoolListener.class);

  public UserMessagePoolImpl() {
  }

  /**
   * Listeners are notified even when an equal message was already present and the set did not
   * change; the argument is returned as given.
   */
  public UserMessage add(UserMessage message) {
    myMessages.add(message);
    fireChanged();
    return message;
  }

  private void fireChanged() {
    MessagePoolListener[] all = (MessagePoolListener[]) myListeners.getAll();
    for (int i = 0; i < all.length; i++) {
      MessagePoolListener listener = all[i];
      listener.messageListChanged();
    }
  }

  public void clear() {
    myMessages.clear();
    fireChanged();
  }

  public void addListener(MessagePoolListener listener, Disposable parent) {
    myListeners.add(listener, parent);
  }

  /**
   * Returns a fresh array copy, so callers cannot change the pool through it.
   */
  public UserMessage[] getMessages() {
    return (UserMessage[]) myMessages.toArray(new UserMessage[myMessages.size()]);
  }
}
