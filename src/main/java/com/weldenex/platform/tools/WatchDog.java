/*
 * Wall-clock stopwatch that starts at construction; stop prints the name and elapsed seconds, for
 * example 1500 ms as 1.5 s.
 */
package com.weldenex.platform.tools;

public class WatchDog {
    private String myName;
    private long myStart;

    public WatchDog(String name) {
        myName = name;
        myStart = System.currentTimeMillis();
    }

    public void stop() {
        long current = System.currentTimeMillis();
        System.out.println(myName + ": " + ((current - myStart) / 1000d) + " s");
    }
}
