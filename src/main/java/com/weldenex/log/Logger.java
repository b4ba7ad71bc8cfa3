package com.weldenex.log;

import com.weldenex.log.impl.DefaultLoggerFactory;

/**
 * Logging facade whose instances come from a replaceable static factory.
 */
public abstract class Logger {
  public interface LoggerFactory {
    Logger createLogger(String name);
  }
  /**
   * setLoggerFactory affects only later getInstance calls. Loggers already created keep their
   * implementation.
   */
  private static LoggerFactory ourLoggerFactory = new DefaultLoggerFactory();

  public abstract boolean isDebugEnabled();

  public abstract void debug(String message);

  public abstract void debug(Throwable t);

  public abstract void debug(String message, Throwable t);

  public abstract void error(String message);

  public abstract void error(Throwable t);

  public abstract void error(String message, Throwable t);

  public abstract void info(String message);

  public abstract void info(String message, Throwable t);

  public abstract void info(Throwable t);

  public abstract void warn(String message);

  public abstract void warn(String message, Throwable t);

  public abstract void warn(Throwable t);

  /**
   * Sends an ASSERTION failure to the log system and logs a new Throwable if the assertion fails
   *
   * @param value should be true for successful pass
   * @param message is added to the logged error message
   * @return returns the given value (to be used in the "if" statement, if necessary)
   */
  public abstract boolean assertTrue(boolean value, String message);

  /**
   * Sends an ASSERTION failure to the log system and logs a new Throwable if the assertion fails
   *
   * @param value should be true for successful pass
   * @return returns the given value (to be used in the "if" statement, if necessary)
   */
  public abstract boolean assertTrue(boolean value);

  /**
   * Sends an ASSERTION failure to the log system and logs a Throwable if the <code>expected.equals(actual)</code> method returns false
   *
   * @return returns whether <code>expected</code> equals <code>actual</code> (to be used in the if statement, if necessary)
   */
  public abstract boolean assertEquals(final Object expected, final Object actual);

  /**
   * Asks the factory on every call. DefaultLoggerFactory returns a new LoggerImpl each time, so
   * callers usually keep the result in a static field.
   */
  public static Logger getInstance(String name) {
    return ourLoggerFactory.createLogger(name);
  }

  /**
   * Has no null check. Passing null makes every later getInstance call throw NullPointerException.
   */
  public static void setLoggerFactory(LoggerFactory loggerFactory){
    ourLoggerFactory = loggerFactory;
  }

}
