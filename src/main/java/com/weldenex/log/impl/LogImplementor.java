/*
 * Narrow back end that LoggerImpl forwards to, chosen between log4j and standard streams at first
 * use.
 */
package com.weldenex.log.impl;

interface LogImplementor {

  boolean isDebugEnabled();

  void debug(String message);

  void debug(String message, Throwable t);

  void error(String message);

  void error(String message, Throwable t);

  void info(String message);

  void info(String message, Throwable t);

  void warn(String message);

  void warn(String message, Throwable t);
}
