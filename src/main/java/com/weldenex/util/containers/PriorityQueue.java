/*
 * Wraps the JDK priority heap with a comparator that orders entries by the reversed natural order
 * of JobPriority, so the greater priority pops first, and then by a push counter ascending, so
 * equal priorities pop first in, first out. push casts the priority to JobPriority and stores it
 * with the value and the next sequence number in a QueueEntry; popEntry and pop poll the head of
 * the heap.
 */
package com.weldenex.util.containers;

import com.weldenex.util.async.JobPriority;

import java.util.Comparator;

/**
 * Queue that pops the value of the highest priority first, and values of equal priority in the
 * order they were pushed.
 */
public class PriorityQueue {
    private long myCount;
    private final java.util.PriorityQueue myEntries = new java.util.PriorityQueue(11, new Comparator() {
        public int compare(Object o1, Object o2) {
            QueueEntry e1 = (QueueEntry) o1;
            QueueEntry e2 = (QueueEntry) o2;
            int byPriority = e2.myPriority.compareTo(e1.myPriority);
            // Sequence numbers are unique, so ties never compare as 0: pushes numbered 0 and 1 at
            // the same priority compare as -1, and sequence 0 pops first.
            return byPriority != 0 ? byPriority : (e1.mySequence < e2.mySequence ? -1 : 1);
        }
    });

    public void push(Object priority, Object value) {
        myEntries.add(new QueueEntry((JobPriority) priority, value, myCount++));
    }

    /**
     * Returns null when the queue is empty.
     */
    public QueueEntry popEntry() {
        return (QueueEntry) myEntries.poll();
    }

    public Object pop() {
        QueueEntry entry = popEntry();
        return entry == null ? null : entry.getValue();
    }

    public int count() {
        return myEntries.size();
    }

    public static class QueueEntry {
        private final JobPriority myPriority;
        private final Object myValue;
        private final long mySequence;

        QueueEntry(JobPriority priority, Object value, long sequence) {
            myPriority = priority;
            myValue = value;
            mySequence = sequence;
        }

        public JobPriority priority() {
            return myPriority;
        }

        public Object getValue() {
            return myValue;
        }
    }
}
