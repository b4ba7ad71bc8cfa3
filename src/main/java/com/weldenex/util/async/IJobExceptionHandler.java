/*
 * Callback interface that receives a Throwable through onException.
 */
package com.weldenex.util.async;

public interface IJobExceptionHandler {
    void onException(Throwable e);
}
