/*
 * A built-in flow phase identified by a key, with an enabled state.
 */
package com.weldenex.build.model.flow;

public interface FlowGeneratedPhase extends FlowExecutionElement {
  String getKey();

  boolean isEnabled();
}
