/*
 * Drives a periodic callback on one daemon thread, which the first resume creates. resume,
 * suspend, restart and dispose change shared state under the object's lock and wake the thread
 * with notifyAll. The loop waits until the timer is active and the due time has passed, then sets
 * the next due time and calls onTimer outside the lock.
 */
package com.weldenex.util.async;

import com.weldenex.log.Logger;

/**
 * Calls onTimer on its own thread every span milliseconds while resumed. restart() moves the next
 * call a whole span away.
 */
public abstract class Timer {
    private static final Logger LOG = Logger.getInstance("#com.weldenex.util.async.Timer");

    private final String myName;
    private final int mySpan;
    private Thread myThread;
    private boolean myActive;
    private boolean myDisposed;
    private long myNextRun;

    public Timer(String name, int span) {
        myName = name;
        mySpan = span;
    }

    protected abstract void onTimer();

    public synchronized void resume() {
        myActive = true;
        myNextRun = System.currentTimeMillis() + mySpan;
        if (myThread == null) {
            myThread = new Thread(myName) {
                public void run() {
                    loop();
                }
            };
            myThread.setDaemon(true);
            myThread.start();
        }
        notifyAll();
    }

    public synchronized void suspend() {
        myActive = false;
    }

    public synchronized void restart() {
        myNextRun = System.currentTimeMillis() + mySpan;
        notifyAll();
    }

    public synchronized void dispose() {
        myDisposed = true;
        notifyAll();
    }

    public boolean isTimerThread() {
        return Thread.currentThread() == myThread;
    }

    private void loop() {
        while (true) {
            synchronized (this) {
                try {
                    while (!myDisposed && (!myActive || myNextRun > System.currentTimeMillis())) {
                        // While suspended it waits with no timeout until notified; otherwise it
                        // waits at least 1 ms, because wait(0) would mean forever.
                        wait(myActive ? Math.max(1, myNextRun - System.currentTimeMillis()) : 0);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                if (myDisposed) return;
                // The next due time is set before the callback, so a 30 ms onTimer with a 100 ms
                // span still starts calls 100 ms apart.
                myNextRun = System.currentTimeMillis() + mySpan;
            }
            try {
                // Running outside the lock lets other threads call suspend or restart during the
                // callback; errors are logged so the thread keeps going.
                onTimer();
            } catch (Throwable e) {
                LOG.error(e);
            }
        }
    }
}
