package com.weldenex.util.async;

import com.weldenex.util.comparable.ComparableObject;

import javax.swing.JComponent;

/**
 * Unit of work for a JobQueue. Jobs with equal identities are equal, so the queue merges them.
 * Queued jobs run in priority order (smaller value first), then in the order they were queued.
 */
public abstract class Job extends ComparableObject.Impl implements Runnable, Comparable {
    private final int myPriority;
    private long myDueTime;
    private long myQueuedAs;
    private boolean myDisposed;
    private boolean myProcessed;
    private JComponent myActivationComponent;

    public Job(Object identity) {
        // Wraps the single identity in an array, with priority 0.
        this(new Object[]{identity}, 0);
    }

    public Job(Object[] identity, int priority) {
        // Equality and hash come from the identity array, not from the priority.
        super(identity);
        myPriority = priority;
    }

    public int getPriority() {
        return myPriority;
    }

    public boolean isExpired() {
        // By default a job never expires.
        return false;
    }

    public boolean isDisposed() {
        return myDisposed;
    }

    public void dispose() {
        myDisposed = true;
    }

    public void setProcessed() {
        myProcessed = true;
    }

    /**
     * Called once the job has run or was dropped.
     */
    public void doFinalize() {
    }

    public void setActivationComponent(JComponent activationComponent) {
        myActivationComponent = activationComponent;
    }

    /**
     * A job bound to a component waits until that component is showing.
     */
    public boolean isComponentReady() {
        // A job with no activation component is always ready.
        return myActivationComponent == null || myActivationComponent.isShowing();
    }

    public long getDueTime() {
        return myDueTime;
    }

    public void setDueTime(long dueTime) {
        myDueTime = dueTime;
    }

    public void setQueuedAs(long count) {
        myQueuedAs = count;
    }

    /**
     * True when running this job makes the other one needless.
     */
    public boolean canEat(Job job) {
        // By default no job replaces another.
        return false;
    }

    public void execute() {
        // Runs the job on the calling thread.
        run();
    }

    public int compareTo(Object o) {
        Job other = (Job) o;
        // Smaller priority first; equal priorities fall back to myQueuedAs, which the queue sets
        // through setQueuedAs.
        if (myPriority != other.myPriority) return myPriority < other.myPriority ? -1 : 1;
        return myQueuedAs < other.myQueuedAs ? -1 : (myQueuedAs == other.myQueuedAs ? 0 : 1);
    }

    /**
     * Identity that equals nothing but itself, for jobs that never merge.
     */
    public static class UniqueIdentity {
    }
}
