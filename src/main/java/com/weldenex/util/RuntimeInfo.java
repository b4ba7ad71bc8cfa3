package com.weldenex.util;

import java.awt.GraphicsEnvironment;

/**
 * Facts about the running platform and the mode the program runs in.
 */
public class RuntimeInfo {
    /**
     * A missing os.name becomes empty, so all platform flags are false and the file system counts
     * as case sensitive.
     */
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    public static final boolean isWindows = OS_NAME.startsWith("windows");
    public static final boolean isMac = OS_NAME.startsWith("mac");
    /**
     * Derived from the platform name alone; no file system is probed.
     */
    public static final boolean isFileSystemCaseSensitive = !isWindows && !isMac;

    /**
     * Starts from the graphics environment and changes only through setHeadlessMode.
     */
    private static boolean ourHeadless = GraphicsEnvironment.isHeadless();
    private static boolean ourFirstRun;

    /**
     * This build is never a development build: the licence check and production paths stay in force.
     */
    public static boolean isDevMode() {
        return false;
    }

    /**
     * Set by the test runner with -Dunit.testing=true: model actions then run at once on the calling thread.
     */
    public static boolean isUnitTestingMode() {
        // Read on each call; only the value "true", in any case, turns it on.
        return Boolean.getBoolean("unit.testing");
    }

    public static boolean isProductionMode() {
        return !isDevMode() && !isUnitTestingMode();
    }

    /**
     * Internal actions ("Internal::" ids) are shown when the program runs with -Dinternal.mode=true.
     */
    public static boolean isInternalMode() {
        return Boolean.getBoolean("internal.mode");
    }

    public static boolean isHeadless() {
        return ourHeadless;
    }

    public static void setHeadlessMode(boolean headless) {
        ourHeadless = headless;
    }

    public static void setFirstRun(boolean firstRun) {
        ourFirstRun = firstRun;
    }
}
