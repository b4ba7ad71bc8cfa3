/*
 * Modifiable whose stamp starts at zero and grows by one on each onChange call.
 */
package com.weldenex.platform.tracking;

public class AbstractModifiable implements Modifiable {
    private long myStamp;

    public final long getModificationStamp() {
        return myStamp;
    }

    protected void onChange() {
        myStamp ++;
    }
}
