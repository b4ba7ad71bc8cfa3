package com.weldenex.platform.model;

/**
 * Decides where a listener is notified.
 */
public interface Dispatch {
    /**
     * The implementation picks the thread; Source runs the notification before returning.
     */
    void dispatch(Object source, Runnable notification);

    /**
     * Notifies at once, on the thread of the change.
     */
    public static class Source implements Dispatch {
        public void dispatch(Object source, Runnable notification) {
            notification.run();
        }
    }
}
