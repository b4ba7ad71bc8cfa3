/*
 * Default factory behind Logger.getInstance, returning one new LoggerImpl per call.
 */
package com.weldenex.log.impl;

import com.weldenex.log.Logger;

public class DefaultLoggerFactory implements Logger.LoggerFactory{
  public Logger createLogger(String name) {
    return new LoggerImpl(name);
  }
}
