/*
 * Contract for an operation that reports progress through the inherited Progress methods, gathers
 * errors and warnings as Message arrays, runs between start and stop, and can hand errors to an
 * attached ErrorHandler. Problems can be marked resolved, and hasUnresolvedProblems reports
 * whether any remain unmarked.
 */
package com.weldenex.platform.callContext;

public interface CallContext extends Progress {

  void addError(String text);

  void addError(String text, String explanation);

  void addError(String text, Throwable throwable);

  void addError(String text, String explanation, Throwable throwable);

  void addWarning(String text);

  void addWarning(String text, String explanation);

  void addWarning(String text, Throwable throwable);

  void addWarning(String text, String explanation, Throwable throwable);

  boolean hasErrors();

  Message[] getErrors();

  boolean hasWarnings();

  Message[] getWarnings();

  void start();

  void stop();

  void dispose();

  void execute(Runnable process);

  void setErrorHandler(ErrorHandler handler);

  ErrorHandler getErrorHandler();

  void setProblemsResolved(boolean resolved);

  boolean hasUnresolvedProblems();

  void suspend();

  void resume();

  boolean isRunning();
}
