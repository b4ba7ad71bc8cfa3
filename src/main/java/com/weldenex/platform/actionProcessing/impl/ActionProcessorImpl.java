/*
 * Runs model read and write actions either at once on the calling thread or through a job queue,
 * and tracks the executing action so access checks can be answered. queue picks the path,
 * MyQueue's hooks notify listeners and keep the outermost running action, and isWriteAllowed and
 * isReadAllowed consult that action. disposeTree queues a Terminator that drops scheduled actions
 * for a subtree.
 */
package com.weldenex.platform.actionProcessing.impl;

import com.weldenex.platform.actionProcessing.ActionProcessor;
import com.weldenex.platform.actionProcessing.ActionProcessorListener;
import com.weldenex.platform.actionProcessing.actions.ModelAction;
import com.weldenex.platform.actionProcessing.actions.ModelActionVisitor;
import com.weldenex.platform.actionProcessing.actions.ReadAction;
import com.weldenex.platform.actionProcessing.actions.WriteAction;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.async.Job;
import com.weldenex.util.async.JobQueueImpl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

public class ActionProcessorImpl implements ActionProcessor {
  private MyQueue myQueue;
  /**
   * Jobs currently executing, in the order they began; a job is added before it runs and removed
   * after it finishes.
   */
  private LinkedHashSet myActionStack = new LinkedHashSet();
  /**
   * Outermost executing action; nested jobs leave it unchanged, so it stays set until that first
   * job finishes.
   */
  private ModelAction myCurrentRootAction;
  private Set myListeners = new HashSet();
  /**
   * Subtree roots already handled by a Terminator; only the dev-mode assertion in queue reads
   * them.
   */
  private Set myTerminatedParents = new HashSet();

  public ActionProcessorImpl(Disposable parent) {
    myQueue = new MyQueue();
    myQueue.setRestartMergingWhenQueued(false);
    // Ties the queue's lifetime to the given parent, so disposing the parent disposes the queue.
    Disposer.register(parent, myQueue);
  }

  public void queue(ModelAction action, long mergingSpan) {
    // Unless postponement is forced, a read or write action runs at once when all three hold: the
    // current thread already has that access, the action is not the Awt variant, and its component
    // is ready. For example, a ReadAction queued from the job thread runs inline.
    if (!action.isForcedPostponeQueueing()) {
      if (action instanceof ReadAction) {
        if (isReadAllowed() && !(action instanceof ReadAction.Awt) && action.isComponentReady()) {
          executeNow(action);
          return;
        }
      }
      else if (action instanceof WriteAction) {
        if (isWriteAllowed() && !(action instanceof WriteAction.Awt) && action.isComponentReady()) {
          executeNow(action);
          return;
        }
      }
    }

    myQueue.queue(action, mergingSpan);
    // In dev mode, asserts that the newly queued action does not target an element under any
    // subtree already terminated.
    if (RuntimeInfo.isDevMode()) {
      Iterator iterator = myTerminatedParents.iterator();
      while (iterator.hasNext()) {
        TreeElement each = (TreeElement)iterator.next();
        assert !action.getElement().isChildOf(each);
      }
    }
  }
  public void queue(ModelAction action) {
    queue(action, 0);
  }



  public boolean containsWrite() {
    return myQueue.containsUpdateOf(0);
  }

  private void executeNow(ModelAction action) {
    myQueue.execute(new Job[]{action});
  }


  public boolean isWriteAllowed() {
    // Allowed on the queue's job thread, or on the event dispatch thread while the outermost
    // running action is a WriteAction.Awt.
    return myQueue.isJobThread() || SwingUtilities.isEventDispatchThread() && myCurrentRootAction instanceof WriteAction.Awt;
  }

  public boolean isReadAllowed() {
    return myQueue.isJobThread() || SwingUtilities.isEventDispatchThread() && myCurrentRootAction instanceof ReadAction.Awt;
  }

  public void suspend() {
    myQueue.hideNotify();
  }

  public void resume() {
    myQueue.showNotify();
  }

  public boolean isPendingQueueEmpty() {
    // Reports non-empty while a flush is running, even if no jobs remain queued.
    return myQueue.isEmpty() && !myQueue.isFlushing();
  }


  public void setPassThrough(boolean passThrough) {
    myQueue.setPassThrough(passThrough);
  }

  public void addListener(final ActionProcessorListener listener, Disposable parent) {
    // Listeners are kept in a HashSet, so adding the same listener twice keeps one entry and the
    // notification order is unspecified.
    myListeners.add(listener);
    // The listener is removed when the given parent is disposed.
    Disposer.register(parent, new Disposable() {
      public void dispose() {
        myListeners.remove(listener);
      }
    });
  }

  private void fireBefore(Job job) {
    ActionProcessorListener[] all = getListeners();
    for (int i = 0; i < all.length; i++) {
      all[i].before((ModelAction)job);
    }
  }

  private void fireAfter(Job job) {
    ActionProcessorListener[] all = getListeners();
    for (int i = 0; i < all.length; i++) {
      all[i].after((ModelAction)job);
    }
  }



  private ActionProcessorListener[] getListeners() {
    return (ActionProcessorListener[])myListeners.toArray(new ActionProcessorListener[myListeners.size()]);
  }


  private class MyQueue extends JobQueueImpl {
    public MyQueue() {
      super("ActionProcessor", 10, true, false);
      setEatingSupported(false);
    }

    protected void beforeExecution(Job job) {
      // Listeners are notified before the job is recorded, so during before() the first job is not
      // yet the root.
      fireBefore(job);
      myActionStack.add(job);
      if (myCurrentRootAction == null) {
        myCurrentRootAction = (ModelAction)job;
      }
    }

    protected void afterExecution(Job job) {
      // Listeners are notified before the job is cleared, so during after() the job still counts
      // as running and as the root.
      fireAfter(job);
      myActionStack.remove(job);
      if (myCurrentRootAction == job) {
        myCurrentRootAction = null;
      }
    }

    public boolean isJobThread() {
      return myTimer.isTimerThread();
    }
  }

  public void assertCanRead() {
    assert isReadAllowed() : "Read access is not allowed";
  }

  public void assertCanWrite() {
    assert isWriteAllowed() : "Write access is not allowed";
  }

  public int getQueueSize() {
    return myQueue.getSize();
  }

  public boolean isPassThroughModel() {
    return myQueue.isPassThrough();
  }

  public String getQueueStateText() {
    return myQueue.getStateText();
  }

  public void disposeTree(final TreeElement parent) {
    // Queued directly, which skips the immediate-run check and the dev-mode assertion in queue.
    myQueue.queue(new Terminator(parent, this));
  }

  private static class Terminator extends ModelAction {
    private ActionProcessorImpl myProcessor;
    private TreeElement myParent;

    public Terminator(TreeElement parent, ActionProcessorImpl processor) {
      super(parent, Integer.MAX_VALUE, new Object[]{"terminator", parent});
      myParent = parent;
      myProcessor = processor;
    }

    public String getTypeString() {
      return "treeTerminator";
    }

    public void accept(ModelActionVisitor visitor) {
    }

    public void run() {
      // Snapshots the scheduled jobs and records the parent. It then disposes every queued
      // ModelAction whose element is the parent or lies beneath it, and leaves other jobs
      // untouched.
      Job[] all = myProcessor.myQueue.getSheduledUpdates();
      myProcessor.myTerminatedParents.add(myParent);
      for (int i = 0; i < all.length; i++) {
        Job each = all[i];
        if (!(each instanceof ModelAction)) continue;

        TreeElement element = ((ModelAction)each).getElement();
        if (element == myParent || element.isChildOf(myParent)) {
          each.dispose();
        }
      }
    }
  }
}
