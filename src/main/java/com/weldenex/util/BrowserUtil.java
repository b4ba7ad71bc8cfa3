/*
 * Picks a launch command for the platform, logs it and starts it as a process without waiting; a
 * failure to start is logged as a warning, not thrown.
 */
package com.weldenex.util;

import com.weldenex.log.Logger;

import java.io.IOException;

/**
 * Opens a URL in the system's browser.
 */
public class BrowserUtil {
    private static final Logger LOG = Logger.getInstance("#com.weldenex.util.BrowserUtil");

    public static void launchBrowser(String url) {
        // Windows uses rundll32, Mac uses open, any other system uses xdg-open.
        String[] command = RuntimeInfo.isWindows ? new String[]{"rundll32", "url.dll,FileProtocolHandler", url}
                : RuntimeInfo.isMac ? new String[]{"open", url} : new String[]{"xdg-open", url};
        String commandLine = StringUtil.toStringWithSeparators(command, " ");
        LOG.info("Opening browser: " + commandLine);
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            LOG.warn("Cannot open browser with: " + commandLine, e);
        }
    }
}
