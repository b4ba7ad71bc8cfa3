/*
 * Disposable queue of Job objects, with an overload that takes a merge span.
 */
package com.weldenex.util.async;

import com.weldenex.platform.disposer.Disposable;

public interface JobQueue extends Disposable {
    void queue(Job job);

    void queue(Job job, long mergeSpan);
}
