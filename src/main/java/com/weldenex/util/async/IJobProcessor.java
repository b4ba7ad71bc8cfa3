/*
 * Takes a job to be queued again every given number of milliseconds.
 */
package com.weldenex.util.async;

public interface IJobProcessor {
    void queueRepeatable(long everyMillis, Runnable job);
}
