/*
 * Prints log entries on the standard streams. Each one-argument method passes a null throwable to
 * its two-argument form. Every form ends in write(), which prints "LEVEL: message" and then the
 * stack trace, if there is one. Debug is always enabled, so this class filters out no entry.
 */
package com.weldenex.log.impl;

import java.io.PrintStream;

/**
 * Writes log entries to System.out, and errors and warnings to System.err.
 */
class StdStreamsLogImplementor implements LogImplementor {
  public boolean isDebugEnabled() {
    return true;
  }

  public void debug(String message) {
    debug(message, null);
  }

  public void debug(String message, Throwable t) {
    write(System.out, "DEBUG", message, t);
  }

  public void error(String message) {
    error(message, null);
  }

  public void error(String message, Throwable t) {
    write(System.err, "ERROR", message, t);
  }

  public void info(String message) {
    info(message, null);
  }

  public void info(String message, Throwable t) {
    write(System.out, "INFO", message, t);
  }

  public void warn(String message) {
    warn(message, null);
  }

  public void warn(String message, Throwable t) {
    write(System.err, "WARN", message, t);
  }

  /**
   * With t null only the one line is printed; the trace goes to the same stream as its line.
   */
  private static void write(PrintStream stream, String level, String message, Throwable t) {
    stream.println(level + ": " + message);
    if (t != null) t.printStackTrace(stream);
  }
}
