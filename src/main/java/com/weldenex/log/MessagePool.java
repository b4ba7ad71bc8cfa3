/*
 * Collects error messages in a bounded, synchronized list and tells registered listeners when
 * messages are added or the pool is cleared. Additions come from log4j events or ready Message
 * objects, and readers take snapshots through getErrors, size and isPoolEmpty. Listener
 * notification runs outside both locks on a copied array.
 */
package com.weldenex.log;

import com.weldenex.log.impl.LogMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

public class MessagePool {
  private static int MAX_POOL_SIZE = 1000;
  private final List myErrors = new ArrayList();
  private final Set myListeners = new HashSet();


  public void addErrorMessage(final LoggingEvent event) {
    addErrorMessage(new LogMessage(event));
  }

  /**
   * The first 1000 messages are stored. The next one is replaced by a single too-many-errors
   * marker, making 1001 entries, and every later message is dropped without notifying listeners
   * until clearPool empties the list.
   */
  public void addErrorMessage(final Message message) {
    boolean added = false;
    synchronized (myErrors) {
      if (myErrors.size() < MAX_POOL_SIZE) {
        myErrors.add(message);
        added = true;
      } else if (myErrors.size() == MAX_POOL_SIZE) {
        myErrors.add(new LogMessage(new LoggingEvent("Too many errors. Monitoring stoppped.",
            Category.getRoot(), Priority.ERROR, null, new Exception())));
        added = true;
      }
    }
    if (added) notifyListenersAdd();
  }

  public boolean isPoolEmpty() {
    synchronized (myErrors) {
      return myErrors.isEmpty();
    }
  }

  public int size() {
    synchronized (myErrors) {
      return myErrors.size();
    }
  }

  public Message[] getErrors() {
    synchronized (myErrors) {
      return (Message[]) myErrors.toArray(new Message[myErrors.size()]);
    }
  }

  public void clearPool() {
    synchronized (myErrors) {
      myErrors.clear();
    }
    notifyListenersClear();
  }

  public void addListener(final MessagePoolListener listener) {
    synchronized (myListeners) {
      myListeners.add(listener);
    }
  }

  public void removeListener(final MessagePoolListener listener) {
    synchronized (myListeners) {
      myListeners.remove(listener);
    }
  }

  /**
   * Copies the listener set under its lock and calls the copy unlocked, so a listener may add or
   * remove listeners, or call back into the pool, without a concurrent modification.
   */
  private void notifyListenersAdd() {
    final MessagePoolListener[] listeners;
    synchronized(myListeners) {
      listeners = (MessagePoolListener[])myListeners.toArray(new MessagePoolListener[myListeners.size()]);
    }
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].messageAdded();
    }
  }
  private void notifyListenersClear() {
    final MessagePoolListener[] listeners;
    synchronized(myListeners) {
      listeners = (MessagePoolListener[])myListeners.toArray(new MessagePoolListener[myListeners.size()]);
    }
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].poolCleared();
    }
  }
}
