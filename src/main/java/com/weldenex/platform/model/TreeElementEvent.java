/*
 * Carries one change notification: its source, whether it should advance modification stamps, the
 * element that ran the change, and a processed flag used by typed listeners. The no-argument and
 * source-only constructors create stamp-changing events; fireChange overwrites the source and
 * Basic.execute sets the original element before dispatch.
 */
package com.weldenex.platform.model;

public class TreeElementEvent {
  private Object mySource;
  private boolean myProcessedNow;
  private boolean myChangesTimestamp;
  private TreeElement myElement;

  public TreeElementEvent() {
    this(null);
  }

  public TreeElementEvent(Object source) {
    this(source, true);
  }

  public TreeElementEvent(boolean changesTimeStamp) {
    this(null, changesTimeStamp);
  }

  public TreeElementEvent(Object source, boolean changesTimeStamp) {
    mySource = source;
    myChangesTimestamp = changesTimeStamp;
  }

  public String toString() {
    return getClass().getName() + " source=" + mySource;
  }

  public final void setSource(Object source) {
    mySource = source;
  }

  public final void setProcessedNow(boolean processed) {
    myProcessedNow = processed;
  }

  public final boolean isProcessedNow() {
    return myProcessedNow;
  }

  public final boolean isChangesTimestamp() {
    return myChangesTimestamp;
  }

  /**
   * Package-private, so only classes in this package can set it.
   */
  void setOriginalElement(TreeElement element) {
    myElement = element;
  }

  public final TreeElement getOriginalElement() {
    return myElement;
  }
}
