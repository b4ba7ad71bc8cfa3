/*
 * Supplies call contexts: one per named modal process, or a background one.
 */
package com.weldenex.platform.callContext;

public interface CallContextManager {
  CallContext getModal(String processName);

  CallContext getBackground();
}
