/*
 * Runnable that, when run on any thread, posts its runInAwt body to the event dispatch thread and
 * returns at once; toString gives the name.
 */
package com.weldenex.ui.util;

import javax.swing.SwingUtilities;

/**
 * Job whose body runs on the event dispatch thread.
 */
public abstract class AwtJob implements Runnable {
    private final String myName;

    public AwtJob(String name) {
        myName = name;
    }

    public final void run() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                runInAwt();
            }
        });
    }

    protected abstract void runInAwt();

    public String toString() {
        return myName;
    }
}
