/*
 * Predicate that decides, through accept, whether a given Runnable job is taken.
 */
package com.weldenex.util.async;

public interface IJobFilter {
    boolean accept(Runnable job);
}
