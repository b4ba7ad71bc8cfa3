/*
 * Callback a call context invokes with the details of each error it stores.
 */
package com.weldenex.platform.callContext;

public interface ErrorHandler {
  public void process(CallContext context, String message, String explanation, Throwable stack);
}
