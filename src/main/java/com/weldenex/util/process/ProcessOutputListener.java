/*
 * Receives the events of an external process: its start, output and error lines, exceptions and
 * its exit code.
 */
package com.weldenex.util.process;

public interface ProcessOutputListener {
    void onProcessStart(String cmdLine);

    void onOutputString(String outputLine);

    void onErrorString(String errorLine);

    void onException(Throwable exception);

    void onExitProcess(int exitValue);
}
