/*
 * Collects jobs in an ordered tree, merges or drops duplicates as they are queued, and runs the
 * jobs whose due time has passed when a timer fires or the queue becomes active. queue places a
 * job through eatThisOrOthers and put under the myQueueQuery lock. The timer calls onTimer, which
 * calls flush, and flush moves due jobs out of the tree into myFlushingJobs and hands them to
 * execute. hideNotify and showNotify suspend and resume the timer, and showNotify also flushes
 * anything queued while inactive. In pass-through mode, which is on by default in unit-testing
 * mode, queued jobs run at once on the caller's thread.
 */
package com.weldenex.util.async;

import com.weldenex.log.Logger;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.StringUtil;
import com.weldenex.util.containers.RBTree.RBNodeBase;
import com.weldenex.util.containers.RBTree.RedBlackTree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class JobQueueImpl implements JobQueue, Disposable, Activatable {
    private static final Logger LOG = Logger.getInstance("#com.weldenex.util.async.JobQueueImpl");


    /**
     * True between showNotify and hideNotify; while false, queued jobs are stored but the timer is
     * not touched.
     */
    private boolean myActive = false;
    /**
     * Pending jobs in the tree's order; guarded by myQueueQuery together with myFlushingJobs.
     */
    private final RedBlackTree mySheduledUpdates = new RedBlackTree();
    /**
     * Jobs of the batch now executing; each is removed as it finishes, so containsUpdateOf and
     * getStateText can see work still in progress.
     */
    private final Set myFlushingJobs = new HashSet();

    protected Timer myTimer;

    /**
     * Set while a flush runs or waits on the event queue; any further flush call in that time
     * returns at once.
     */
    private boolean myFlushing = false;
    private String myName;
    private int myMergingTimeSpan;
    private boolean myPassThrough;
    private boolean myRestartMergingWhenQueued = true;
    private boolean myFlushInAwt;
    /**
     * Running counter handed to each stored job by put through setQueuedAs.
     */
    private long myJobCount;
    /**
     * Lock for the tree and the flushing set; its toString gives it a readable name.
     */
    private final Object myQueueQuery = new Object() {
        public String toString() {
            return "Queue query lock";
        }
    };
    /**
     * When true, queue first lets queued and new jobs absorb each other through canEat.
     */
    private boolean myEatingSupported = true;


    public JobQueueImpl(String name, int mergingTimeSpan, JComponent attachTo, boolean flushInAwt) {
        basicInit(name, mergingTimeSpan, flushInAwt);

        Activatable.Connect.byComponent(attachTo, this, this);
    }


    public JobQueueImpl(String name, int mergingTimeSpan, boolean activateNow, boolean flishInAwt) {
        basicInit(name, mergingTimeSpan, flishInAwt);

        // With activateNow the queue starts active, which resumes the timer and flushes.
        if (activateNow)
            showNotify();
    }

    public void setEatingSupported(boolean eatingSupported) {
        myEatingSupported = eatingSupported;
    }

    private void basicInit(String name, int mergingTimeSpan, boolean flushInAwt) {
        myFlushInAwt = flushInAwt;
        myMergingTimeSpan = mergingTimeSpan;
        myName = name;
        // Unit-testing mode makes queue run each job immediately instead of scheduling it.
        myPassThrough = RuntimeInfo.isUnitTestingMode();
        myTimer = new Timer(name, mergingTimeSpan) {
            protected void onTimer() {
                JobQueueImpl.this.onTimer();
            }
        };
    }

    public void onTimer() {
        flush();
    }

    public void cancelAll() {
        synchronized (myQueueQuery) {
            // Jobs removed here are neither marked processed nor finalized.
            mySheduledUpdates.clear();
        }
    }

    public Job[] getSheduledUpdates() {
        synchronized (myQueueQuery) {
            return (Job[])mySheduledUpdates.toArray(new Job[mySheduledUpdates.size()]);
        }
    }

    public boolean isPassThrough() {
        return myPassThrough;
    }

    public void setPassThrough(boolean passThrough) {
        myPassThrough = passThrough;
    }

    public void hideNotify() {
        if (!myActive) return;

        myActive = false;
        myTimer.suspend();
    }

    public void showNotify() {
        if (myActive) return;
        // The timer resumes and myActive is set before flushing, so due jobs queued while inactive
        // run right away.
        myTimer.resume();
        myActive = true;
        flush();
    }

    public void flush() {
        if (mySheduledUpdates.size() > 0) {
            flush(myFlushInAwt);
        }
    }

    public boolean isFlushing() {
        return myFlushing;
    }

    public void flush(boolean invokeLaterIfNotDispatch) {
        // Re-entry guard: a job that calls flush from inside execute does not start a nested pass.
        if (myFlushing) return;

        myFlushing = true;

        final Runnable toRun = new Runnable() {
            public void run() {
                try {
                    List toExecute;
                    synchronized (myQueueQuery) {
                        // One timestamp serves the whole pass, so every due check compares against
                        // the same moment.
                        long currentTime = System.currentTimeMillis();
                        toExecute = new ArrayList(mySheduledUpdates.size());
                        final Job[] all = (Job[])mySheduledUpdates.toArray(new Job[mySheduledUpdates.size()]);

                        // The tree is emptied; every job is then put back, finalized, or moved to
                        // toExecute.
                        mySheduledUpdates.clear();

                        // Once a job that is not yet due is found, later jobs with a larger
                        // priority value are held back. Example: with priorities 1, 2, 3 in tree
                        // order and the priority 2 job not due, pendingPriority becomes 2, so the
                        // priority 3 job stays queued even if due, while another priority 2 job
                        // may still run.
                        int pendingPriority = Integer.MAX_VALUE;
                        for (int i = 0; i < all.length; i++) {
                            final Job each = all[i];

                            if (each.getPriority() > pendingPriority) {
                                mySheduledUpdates.add(each);
                                continue;
                            }

                            // Expired or disposed jobs leave the queue for good and are finalized
                            // without running.
                            if (each.isExpired() || each.isDisposed()) {
                                each.setProcessed();
                                each.doFinalize();
                                continue;
                            }

                            // A job whose component is not ready stays queued without holding back
                            // the others.
                            if (!each.isComponentReady()) {
                                mySheduledUpdates.add(each);
                                continue;
                            }

                            if (!isDueTimePassed(each, currentTime)) {
                                mySheduledUpdates.add(each);
                                pendingPriority = each.getPriority();
                                continue;
                            }

                            toExecute.add(each);
                            each.setProcessed();
                        }

                    }

                    final Job[] ready;
                    synchronized (myQueueQuery) {
                        // The set is replaced with this batch under the lock, so readers never see
                        // a half-built set.
                        myFlushingJobs.clear();
                        myFlushingJobs.addAll(toExecute);
                        ready = (Job[])toExecute.toArray(new Job[toExecute.size()]);
                    }

                    // Jobs run outside the lock, so other threads can queue while they execute.
                    execute(ready);
                } finally {
                    // Reset even when a job throws; otherwise every later flush would return
                    // early.
                    myFlushing = false;
                }
            }
        };

        // Runs inline when no deferral is asked for or the caller is already the Swing event
        // thread; otherwise the pass is posted with invokeLater and myFlushing stays true until it
        // runs.
        if (!invokeLaterIfNotDispatch || SwingUtilities.isEventDispatchThread()) {
            toRun.run();
        } else {
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            toRun.run();
                        }
                    }
            );
        }
    }

    private boolean isDueTimePassed(Job each, long currentTime) {
        return each.getDueTime() <= currentTime;
    }

    /**
     * Runs jobs in array order; a Throwable from one is logged and the remaining jobs still run.
     */
    public void execute(Job[] job) {
        for (int i = 0; i < job.length; i++) {
            try {
                beforeExecution(job[i]);

                job[i].execute();
            } catch (Throwable e) {
                LOG.error(e);
            } finally {
                // Each job leaves myFlushingJobs, then gets afterExecution and doFinalize, whether
                // or not it failed.
                synchronized (myQueueQuery) {
                    myFlushingJobs.remove(job[i]);
                }

                afterExecution(job[i]);
                job[i].doFinalize();
            }
        }
    }

    /**
     * Hook to perform an action before execution
     */
    protected void beforeExecution(Job job) {
    }

    /**
     * Hook to perform an action after execution
     */
    protected void afterExecution(Job job) {
    }

    public void queue(final Job job, long mergeSpan) {
        // Pass-through skips merging, due times and the timer.
        if (isPassThrough()) {
            execute(new Job[]{job});
            return;
        }

        synchronized (myQueueQuery) {
            if (myEatingSupported) {
                boolean updateWasEatenByQueue = eatThisOrOthers(job);
                if (updateWasEatenByQueue) return;
            }

            // A mergeSpan of 0 makes the job due at once, though put may keep an older due time
            // instead.
            job.setDueTime(System.currentTimeMillis() + mergeSpan);

            if (myActive) {
                final boolean wasMerged = put(job);

                // Restarts the timer on the empty check, or when put replaced an equal job and
                // restart-on-merge is on.
                if (mySheduledUpdates.isEmpty() || (wasMerged && myRestartMergingWhenQueued)) {
                    myTimer.restart();
                }
            }
            else {
                put(job);
            }

        }
    }

    public void queue(final Job job) {
        queue(job, 0);
    }

    private boolean eatThisOrOthers(Job job) {
        // A job equal to one already queued skips eating; put will replace the queued copy
        // instead.
        if (mySheduledUpdates.contains(job)) return false;

        final Job[] updates = (Job[])mySheduledUpdates.toArray(new Job[mySheduledUpdates.size()]);
        for (int i = 0; i < updates.length; i++) {
            Job eachInQueue = updates[i];
            // If any queued job can absorb the new one, the new one is dropped; queued jobs
            // removed earlier in the scan because the new job could absorb them stay removed.
            if (eachInQueue.canEat(job)) return true;

            if (job.canEat(eachInQueue)) {
                mySheduledUpdates.remove(eachInQueue);
            }

        }

        return false;
    }

    public final void run(Job job) {
        execute(new Job[]{job});
    }



    /**
     * Returns true when an equal job was already queued; the new job replaces it but inherits its
     * due time, so requeuing never postpones it. Example: queued due at 1000, requeued at 1500
     * with span 300, it is still due at 1000.
     */
    private boolean put(Job job) {
        boolean wasMerged = false;

        RBNodeBase node = mySheduledUpdates.search(job);
        if (node != null) {
            wasMerged = true;

            Job existing = (Job)node.getKey();
            job.setDueTime(existing.getDueTime());
            mySheduledUpdates.remove(node);
        }

        mySheduledUpdates.add(job);

        // Every put, merged or not, takes the next counter value.
        job.setQueuedAs(myJobCount++);

        return wasMerged;
    }

    protected boolean passThroughForUnitTesting() {
        return true;
    }

    public boolean isActive() {
        return myActive;
    }

    public void dispose() {
        // Only the timer is released; queued jobs stay in the tree.
        myTimer.dispose();
    }

    public String toString() {
        return "Merger: " + myName + " active=" + myActive + " sheduled=" + mySheduledUpdates + " span=" + myMergingTimeSpan;
    }

    /**
     * Checks both pending jobs and the batch now executing, so a running job still counts.
     */
    public boolean containsUpdateOf(final int priority) {
        synchronized (myQueueQuery) {
            final Job[] pending = (Job[])mySheduledUpdates.toArray(new Job[mySheduledUpdates.size()]);
            for (int i = 0; i < pending.length; i++) {
                Job each = pending[i];
                if (each.getPriority() == priority) return true;
            }


            for (Iterator flushing = myFlushingJobs.iterator(); flushing.hasNext();) {
                Job each = (Job)flushing.next();
                if (each.getPriority() == priority) return true;
            }

            return false;
        }
    }

    public boolean isRestartMergingWhenQueued() {
        return myRestartMergingWhenQueued;
    }

    public void setRestartMergingWhenQueued(boolean restart) {
        myRestartMergingWhenQueued = restart;
    }

    public boolean isEmpty() {
        return mySheduledUpdates.isEmpty();
    }

    public final int getSize() {
        synchronized (myQueueQuery) {
            return mySheduledUpdates.size();
        }
    }

    public String getStateText() {
        StringBuffer result = new StringBuffer();
        // Both lists are read under one lock hold, so they describe the same moment.
        synchronized (myQueueQuery) {
            result.append("\nJobQueue: ").append(myName).append("--------- start\n");

            result.append("Flushing:\n");
            Job[] flushing = (Job[])myFlushingJobs.toArray(new Job[myFlushingJobs.size()]);
            result.append(StringUtil.asTestString(flushing));


            Job[] pending = (Job[])mySheduledUpdates.toArray(new Job[mySheduledUpdates.size()]);
            result.append("Sheduled:\n");
            result.append(StringUtil.asTestString(pending));

            result.append("\nJobQueue: ").append(myName).append("--------- end\n");
        }
        return result.toString();
    }
}
