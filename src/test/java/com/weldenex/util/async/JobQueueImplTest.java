/*
 * Queues anonymous Jobs that record their names in a synchronized list, then checks how
 * JobQueueImpl merges, orders and holds back jobs. Queues built with true as third argument run
 * jobs on their own timer; in these tests the others run jobs only when flush is called.
 */
package com.weldenex.util.async;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

public class JobQueueImplTest extends TestCase {
    private final List myRuns = Collections.synchronizedList(new ArrayList());

    /**
     * Jobs built from the same identity count as equal, so queuing a2 after a1 leaves a single
     * entry.
     */
    private Job job(final String identity, int priority, final String name) {
        return new Job(new Object[]{identity}, priority) {
            public void run() {
                myRuns.add(name);
            }
        };
    }

    public void testEqualJobsMergeAndRunByPriorityThenQueueOrder() {
        JobQueueImpl queue = new JobQueueImpl("test", 10, false, false);
        queue.queue(job("a", 1, "a1"));
        queue.queue(job("b", 0, "b"));
        queue.queue(job("c", 1, "c"));
        queue.queue(job("a", 1, "a2"));
        assertEquals(3, queue.getSize());

        queue.flush();

        // b runs first at priority 0. a2 runs after c, so the merged job takes the place of its
        // latest queuing, not of a1's.
        assertEquals("[b, c, a2]", myRuns.toString());
        assertTrue(queue.isEmpty());
    }

    public void testJobNotDueHoldsBackLowerPriorities() {
        JobQueueImpl queue = new JobQueueImpl("test", 10, false, false);
        // Queued 60000 ms ahead at priority 0. flush then runs nothing: the job that is not yet
        // due also keeps "now", at priority 1, waiting.
        queue.queue(job("late", 0, "late"), 60000);
        queue.queue(job("now", 1, "now"));
        queue.flush();
        assertEquals("[]", myRuns.toString());
        assertEquals(2, queue.getSize());
    }

    public void testActiveQueueRunsJobsOnItsTimerThread() throws InterruptedException {
        final JobQueueImpl queue = new JobQueueImpl("test", 10, true, false);
        final boolean[] onTimerThread = new boolean[1];
        queue.queue(new Job("x") {
            public void run() {
                onTimerThread[0] = queue.myTimer.isTimerThread();
                myRuns.add("x");
            }
        });
        // Waits up to 200 times 10 ms for the job to run before disposing the queue and its timer.
        for (int i = 0; i < 200 && myRuns.isEmpty(); i++) Thread.sleep(10);
        queue.dispose();
        assertEquals("[x]", myRuns.toString());
        assertTrue(onTimerThread[0]);
    }
}
