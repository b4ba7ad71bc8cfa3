/*
 * Wraps a ProcessOutputListener and forwards each event to it until dispose is called, after which
 * every event is dropped. The exit event is forwarded at most once, even when several threads
 * report an exit.
 */
package com.weldenex.util.process;

public class OutputListenerGuard implements ProcessOutputListener {
    private ProcessOutputListener myDelegate;
    private boolean myDisposed = false;
    private boolean myExited;

    public OutputListenerGuard(ProcessOutputListener delegate) {
        myDelegate = delegate;
    }

    public void onProcessStart(String cmdLine) {
        if (myDisposed) return;
        myDelegate.onProcessStart(cmdLine);
    }

    public void onOutputString(String outputLine) {
        if (myDisposed) return;
        myDelegate.onOutputString(outputLine);
    }

    public void onErrorString(String errorLine) {
        if (myDisposed) return;
        myDelegate.onErrorString(errorLine);
    }

    public void onException(Throwable exception) {
        if (myDisposed) return;
        myDelegate.onException(exception);
    }

    public void onExitProcess(int exitValue) {
        // The check and the set happen under the lock, so of two concurrent exit reports only one
        // gets through. The delegate is called after the lock is released.
        synchronized (this) {
            if (myDisposed || myExited) return;
            myExited = true;
        }
        myDelegate.onExitProcess(exitValue);
    }

    /**
     * From here on every event, including a first exit, is dropped.
     */
    public void dispose() {
        myDisposed = true;
    }
}
