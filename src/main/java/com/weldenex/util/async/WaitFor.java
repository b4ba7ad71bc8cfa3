/*
 * Polls the condition inside the constructor, so construction blocks until it ends; the result is
 * kept for isConditionRealized.
 */
package com.weldenex.util.async;

/**
 * Polls condition() every interval until it holds or the timeout passes.
 */
public abstract class WaitFor {
    private final boolean myRealized;

    public WaitFor(int timeout, int interval) {
        long end = System.currentTimeMillis() + timeout;
        // The condition is tested once before any sleep, so a zero timeout still checks it once.
        boolean realized = condition();
        while (!realized && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and keeps the last result.
                break;
            }
            realized = condition();
        }
        myRealized = realized;
    }

    protected abstract boolean condition();

    public boolean isConditionRealized() {
        return myRealized;
    }
}
