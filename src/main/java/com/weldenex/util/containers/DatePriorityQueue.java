/*
 * Wraps a java.util.PriorityQueue whose comparator orders entries by date, then by a sequence
 * number taken from a counter on each push.
 */
package com.weldenex.util.containers;

import java.util.Comparator;
import java.util.Date;

/**
 * Queue that pops the value of the earliest date first, and values of equal dates in the order
 * they were pushed.
 */
public class DatePriorityQueue {
    private long myCount;
    private final java.util.PriorityQueue myEntries = new java.util.PriorityQueue(11, new Comparator() {
        public int compare(Object o1, Object o2) {
            QueueEntry e1 = (QueueEntry) o1;
            QueueEntry e2 = (QueueEntry) o2;
            int byDate = e1.myDate.compareTo(e2.myDate);
            // Sequence numbers are unique, so a tie on date never returns 0 and the push order
            // decides: two values pushed for one date pop in the order they were pushed.
            return byDate != 0 ? byDate : (e1.mySequence < e2.mySequence ? -1 : 1);
        }
    });

    public void push(Date date, Object value) {
        // The counter only grows, so every entry gets a distinct sequence number.
        myEntries.add(new QueueEntry(date, value, myCount++));
    }

    /**
     * Returns null when the queue is empty.
     */
    public QueueEntry popEntry() {
        return (QueueEntry) myEntries.poll();
    }

    public Object pop() {
        QueueEntry entry = popEntry();
        // A null result may mean an empty queue or a value that was pushed as null.
        return entry == null ? null : entry.value();
    }

    public QueueEntry getMinimumEntry() {
        // Looks at the earliest entry without removing it; null when the queue is empty.
        return (QueueEntry) myEntries.peek();
    }

    public int count() {
        return myEntries.size();
    }

    public static class QueueEntry {
        private final Date myDate;
        private final Object myValue;
        private final long mySequence;

        QueueEntry(Date date, Object value, long sequence) {
            myDate = date;
            myValue = value;
            mySequence = sequence;
        }

        public Date priority() {
            return myDate;
        }

        public Object value() {
            return myValue;
        }
    }
}
