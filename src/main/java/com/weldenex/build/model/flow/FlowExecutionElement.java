/*
 * A named flow step that can be disabled, with kind checks and casts for generated phases and
 * custom calls.
 */
package com.weldenex.build.model.flow;

import com.weldenex.platform.model.util.HasName;

public interface FlowExecutionElement  extends FlowElement, HasName, BuildRunnable {

  boolean canBeDeleted();

  boolean isGenerated();

  FlowGeneratedPhase asGenerated();

  boolean isCustomCall();

  FlowCustomCallElement asCustomCall();
}
