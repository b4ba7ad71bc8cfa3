/*
 * Job subclass tied to a TreeElement and that element's ActionProcessor. queue hands the action to
 * the processor at most once, and empty actions are never queued. Subclasses choose the priority
 * and identity passed to Job.
 */
package com.weldenex.platform.actionProcessing.actions;

import com.weldenex.platform.actionProcessing.ActionProcessor;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.util.async.Job;

import java.util.Arrays;

public abstract class ModelAction extends Job {
  private TreeElement myElement;
  private ActionProcessor myProcessor;
  private boolean myEmptyAction;
  private boolean myWasQueued;
  private boolean myForcedQueuing;

  protected ModelAction(TreeElement element, int priority, Object[] identity) {
    super(identity, priority);
    myElement = element;
    if (myElement != null) {
      myProcessor = element.getProcessor();
      // An element without a processor is rejected at construction; a null element is allowed and
      // leaves the processor null.
      if (myProcessor == null)
        throw new IllegalStateException("Action processor is not found for element=" +
          myElement.getClass().getName() + ":" + myElement);
    }
  }

  protected ModelAction(TreeElement element, int priority) {
    // Gives each action its own new UniqueIdentity object, whereas the String constructor lets
    // separately created actions carry equal identity text.
    this(element, priority, new Object[]{new Job.UniqueIdentity()});
  }

  protected ModelAction(TreeElement element, int priority, String identity) {
    this(element, priority, new Object[]{identity});
  }

  public final void queue() {
    queue(0);
  }

  public final void queue(long mergingSpan) {
    _queue(mergingSpan);
  }
  
  protected void _queue(long mergingSpan) {
    // Repeat calls are ignored after the first successful queue. An empty action is neither queued
    // nor marked as queued, and mergingSpan goes to the processor in millis.
    if (myWasQueued) return;
    if (!myEmptyAction) {
      assert myElement != null;
      getProcessor().queue(this, mergingSpan);
      myWasQueued = true;
    }
  }

  public final ModelAction force() {
    myForcedQueuing = true;
    return this;
  }

  public final boolean isForcedPostponeQueueing() {
    return myForcedQueuing;
  }
  
  protected final ActionProcessor getProcessor() {
    return myProcessor;
  }

  public final TreeElement getElement() {
    return myElement;
  }

  public String toString() {
    return "[" + getTypeString() + "] " + getClass().getName() + " identity=" + Arrays.asList(getEqualityObjects());
  }

  public abstract String getTypeString();

  protected final void setEmptyAction(boolean empty) {
    myEmptyAction = empty;
  }

  public abstract void accept(ModelActionVisitor visitor);
}
