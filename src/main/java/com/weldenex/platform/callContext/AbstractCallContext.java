/*
 * Base call context that collects errors and warnings as Message objects, tracks a started and
 * stopped lifecycle, and holds progress text and meter values. Display is left to the protected
 * on... hooks that subclasses override. The progress and lifecycle setters record their state
 * first and then call their hook, so a hook can read the new value through the protected getters.
 * In fatal mode messages are only logged and never stored. Stored errors are also passed to an
 * optional ErrorHandler.
 */
package com.weldenex.platform.callContext;

import com.weldenex.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AbstractCallContext implements CallContext {
   private static final Logger LOG = Logger.getInstance("#com.weldenex.platform.callContext.AbstractCallContext");

   /**
    * Both lists stay null until the first message, so null rather than emptiness means no
    * messages; clearMessages sets them back to null.
    */
   private List myErrors;
   private List myWarnings;

   private String myText;
   private int myMin;
   private int myMax;
   private int myProgress;
   private boolean myMeterStarted;

   private boolean myStarted;
   private boolean myStopped;
   private ErrorHandler myErrorHandler;
   private boolean myResolved;
   /**
    * When true, addError and addWarning log at error level and keep nothing.
    */
   private boolean myErrorsOrMessagesAreFatal;

   public AbstractCallContext(boolean errorsOrMessagesAreFatal) {
      myErrorsOrMessagesAreFatal = errorsOrMessagesAreFatal;
   }

   public AbstractCallContext() {
      this(false);
   }

   /**
    * Overloads without a throwable pass a fresh Exception, so the log shows where the message was
    * added.
    */
   public final void addError(String text, String explanation) {
      addError(text, explanation, new Exception());
   }

   public final void addError(String text) {
      addError(text, new Exception());
   }

   public final void addError(String text, Throwable throwable) {
      addError(text, null, throwable);
   }

   public final void addError(String text, String explanation, Throwable throwable) {
      // In fatal mode the message is dropped after logging: no list, no hook, no ErrorHandler, and
      // hasErrors stays false.
      if (myErrorsOrMessagesAreFatal) {
         LOG.error(text, throwable);
         return;
      }

      if (myErrors == null) {
         myErrors = new ArrayList();
      }

      // The hook runs before the handler; the default hook logs the error, and a subclass may
      // override it to stay quiet.
      onErrorAdded(add(myErrors, text, explanation, throwable));
      if (myErrorHandler != null) {
         myErrorHandler.process(this, text, explanation, throwable);
      }
   }

   protected void onErrorAdded(Message message) {
      LOG.error(message.getText(), message.getStackTrace());
   }

   public final boolean hasErrors() {
      return myErrors != null;
   }

   public final void addWarning(String text) {
      addWarning(text, new Exception());
   }

   public final void addWarning(String text, Throwable throwable) {
      addWarning(text, null, throwable);
   }

   public final void addWarning(String text, String explanation) {
      addWarning(text, explanation, new Exception());
   }

   public final void addWarning(String text, String explanation, Throwable throwable) {
      if (myErrorsOrMessagesAreFatal) {
         LOG.error(text, throwable);
         return;
      }

      if (myWarnings == null) {
         myWarnings = new ArrayList();
      }

      onWarningAdded(add(myWarnings, text, explanation, throwable));
   }

   protected void onWarningAdded(Message message) {
      LOG.warn(message.getText(), message.getStackTrace());
   }

   /**
    * After stop, myStopped stays true, so isRunning remains false and each later start call sets
    * myStarted and runs onStart again.
    */
   public final void start() {
      if (isRunning()) return;
      myStarted = true;
      onStart();
   }

   protected void onStart() {
   }

   public final void stop() {
      // Stop before start does nothing, so dispose on a context that never started fires no
      // onStop.
      if (!isRunning()) return;

      myStarted = false;
      myStopped = true;
      onStop();
   }

   protected void onStop() {
   }

   public final void setText(String text) {
      myText = text;
      onTextUpdated();
   }

   public final void startMeter(int min, int max) {
      // The bounds are stored without checks; subclasses read them with getMin, getMax and
      // getProgress to draw the meter.
      myMin = min;
      myMax = max;
      myMeterStarted = true;
      onMeterStarted();
   }

   public final void stopMeter() {
      myMeterStarted = false;
      onMeterStopped();
   }

   public final void setProgress(int progress) {
      myProgress = progress;
      onProgressUpdated();
   }


   protected final String getText() {
      return myText;
   }

   protected final int getMin() {
      return myMin;
   }

   protected final int getMax() {
      return myMax;
   }

   protected final int getProgress() {
      return myProgress;
   }

   protected void onProgressUpdated() {
   }

   protected void onMeterStarted() {
   }

   protected void onMeterStopped() {
   }

   protected void onTextUpdated() {
   }

   public final boolean isMeterStarted() {
      return myMeterStarted;
   }

   protected final boolean isStopped() {
      return myStopped;
   }

   protected final boolean isStarted() {
      return myStarted;
   }


   private Message add(List list, String text, String explanation, Throwable stack) {
      Message message = new Message(text, explanation, stack);
      list.add(message);
      return message;
   }

   public final Message[] getErrors() {
      // A new array is built on each call, and it is empty rather than null when nothing was
      // stored.
      return hasErrors() ? (Message[])myErrors.toArray(new Message[myErrors.size()]) : new Message[0];
   }

   public final boolean hasWarnings() {
      return myWarnings != null;
   }

   public final Message[] getWarnings() {
      return hasWarnings() ? (Message[])myWarnings.toArray(new Message[myWarnings.size()]) : new Message[0];
   }

   public void execute(Runnable process) {
      start();
      // stop runs only if run returns normally; an exception leaves the context running.
      process.run();
      stop();
   }

   public void setErrorHandler(ErrorHandler handler) {
      myErrorHandler = handler;
   }

   public void dispose() {
      stop();
   }

   public ErrorHandler getErrorHandler() {
      return myErrorHandler;
   }

   public void setProblemsResolved(boolean resolved) {
      myResolved = resolved;
   }

   public boolean hasUnresolvedProblems() {
      // Example: one warning plus setProblemsResolved(true) gives false. clearMessages does not
      // reset the flag, so messages added after it still count as resolved.
      if (!hasErrors() && !hasWarnings()) return false;
      return !myResolved;
   }

   public void clearMessages() {
      myErrors = null;
      myWarnings = null;
   }

   public void suspend() {
      onSuspend();
   }

   protected void onSuspend() {
   }

   public void resume() {
      onResume();
   }

   protected void onResume() {
   }

   public boolean isRunning() {
      return isStarted() && !isStopped();
   }
}
