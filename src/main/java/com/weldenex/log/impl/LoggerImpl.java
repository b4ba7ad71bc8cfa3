/*
 * Implements Logger by forwarding to a LogImplementor created lazily on first use: standard
 * streams in unit-test mode, log4j otherwise. error(String) attaches a new Throwable carrying the
 * message. In unit-test mode, error calls throw instead of logging.
 */
package com.weldenex.log.impl;

import com.weldenex.log.Logger;
import com.weldenex.util.RuntimeInfo;

public class LoggerImpl extends Logger {
  private LogImplementor myLogImplementor;
  private String myName;

  LoggerImpl(String name) {
    myName = name;
  }

  /**
   * Synchronized so concurrent first calls build one implementor. If building throws, standard
   * streams take over and report the cause there.
   */
  private synchronized LogImplementor getLogImplementor() {
    if (myLogImplementor == null) {
      LogImplementor logImplementor;
      try {
        if (RuntimeInfo.isUnitTestingMode()) {
          logImplementor = new StdStreamsLogImplementor();
        }
        else {
          logImplementor = new Log4jLogImplementor(myName);
        }
      }
      catch (Exception e) {
        logImplementor = new StdStreamsLogImplementor();
        logImplementor.error("Cannot instantiate log4j logger",e);
      }
      myLogImplementor = logImplementor;
    }
    return myLogImplementor;
  }

  public boolean isDebugEnabled() {
    return getLogImplementor().isDebugEnabled();
  }

  public void debug(String message) {
    getLogImplementor().debug(message);
  }

  public void debug(Throwable t) {
    getLogImplementor().debug("", t);
  }

  /**
   * Logs the message and the throwable as two separate debug entries, the second with empty text.
   */
  public void debug(String message, Throwable t) {
    getLogImplementor().debug(message);
    getLogImplementor().debug("", t);
  }

  public void error(String message) {
    // The attached Throwable gives the event a stack trace, which LogAppender needs before it
    // pools an error.
    error(message, new Throwable(message));
  }

  public void error(Throwable t) {
    error("", t);
  }

  public void error(String message, Throwable t) {
    // In unit-test mode an error fails the running code with a RuntimeException wrapping message
    // and throwable, and nothing is logged.
    if (RuntimeInfo.isUnitTestingMode()) {
      throw new RuntimeException(message, t);
    }
    getLogImplementor().error(message, t);
  }

  public void info(String message) {
    getLogImplementor().info(message);
  }

  public void info(String message, Throwable t) {
    getLogImplementor().info(message, t);
  }

  public void info(Throwable t) {
    getLogImplementor().info("", t);
  }

  public void warn(String message) {
    getLogImplementor().warn(message);
  }

  public void warn(String message, Throwable t) {
    getLogImplementor().warn(message, t);
  }

  public void warn(Throwable t) {
    getLogImplementor().warn("", t);
  }

  public boolean assertTrue(boolean value, String message) {
    if (!value) {
      String resultMessage = "Assertion failed";
      if (!message.equals("")) {
        resultMessage += ": " + message;
      }
      error(resultMessage, new Throwable());
    }
    return value;
  }

  public boolean assertTrue(boolean value) {
    return assertTrue(value, "");
  }

  public boolean assertEquals(final Object expected, final Object actual) {
    // Null-safe comparison: two nulls pass, and a null expected with a non-null actual fails.
    return assertTrue(expected == null ? actual == null : expected.equals(actual),
        "Assertion failed: expected " + expected + ", but was " + actual);
  }
}
