/*
 * Whenever executed, throws a RuntimeException whose message ends with the current time in
 * milliseconds.
 */
package com.weldenex.platform.application.actions;

import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionEvent;

public class TestExceptionAction extends UiAction.Default {
  public TestExceptionAction() {
    super("Throw Test Exception");
  }

  public void execute(UiActionEvent e) {
    throw new RuntimeException("Text exception " + System.currentTimeMillis());
  }
}
