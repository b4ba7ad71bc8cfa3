package com.weldenex.log.impl;

import com.weldenex.log.GlobalMessagePool;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * A special log4j appender which adds all errors carrying a throwable to the global message pool
 */
public class LogAppender extends AppenderSkeleton {

  /**
   * Only ERROR-or-higher events carrying a throwable reach the pool. LoggerImpl.error(String)
   * attaches one, so those are included.
   */
  protected synchronized void append(final LoggingEvent event) {
    if (event.getLevel().isGreaterOrEqual(Priority.ERROR)) {
      final ThrowableInformation info = event.getThrowableInformation();
      if (info != null) {
        info.getThrowable();
        GlobalMessagePool.getInstance().addErrorMessage(event);
      }
    }
  }

  /**
   * Events are stored as messages, not formatted, so no layout is needed.
   */
  public boolean requiresLayout() {
    return false;
  }

  public void close() {
  }

}
