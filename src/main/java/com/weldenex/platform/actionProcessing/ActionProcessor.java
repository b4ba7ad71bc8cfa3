package com.weldenex.platform.actionProcessing;

import com.weldenex.platform.actionProcessing.actions.ModelAction;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.model.TreeElement;

/**
 * The class is responsible for transactional model modification.
 */

public interface ActionProcessor {
  /**
   * Same as queue with a merging span of zero.
   */
  void queue(ModelAction action);

  /**
   * This method promotes the action to the main queue
   * @param action action to queue
   * @param mergingSpan merging timeout specified in millis
   */
  void queue(ModelAction action, long mergingSpan);

  /**
   * suspend and resume are expected to be paired around a stretch where queued actions must not
   * run.
   */
  void suspend();

  void resume();

  boolean isPendingQueueEmpty();

  int getQueueSize();

  /**
   * checks whether pending queue contains actions with write priority
   * @return true iff queue contains actions with write priority
   */
  boolean containsWrite();

  /**
   * isWriteAllowed and isReadAllowed report whether the calling context may touch the model; the
   * assert methods are the failing counterparts.
   */
  boolean isWriteAllowed();

  boolean isReadAllowed();

  void assertCanRead();

  void assertCanWrite();

  void addListener(ActionProcessorListener l, Disposable parent);

  /**
   * When true, AWT actions run directly on the calling thread instead of being moved to the event
   * thread.
   */
  boolean isPassThroughModel();

  String getQueueStateText();

  /**
   * Disposes the given subtree in this processor.
   */
  void disposeTree(TreeElement treeElement);
}
