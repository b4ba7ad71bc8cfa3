/*
 * Interface that takes Runnable jobs through queue and is released by dispose.
 */
package com.weldenex.util.async;

public interface ITimeSpannedJobQueue {
    void queue(Runnable job);

    void dispose();
}
