/*
 * Ordered list of flow steps, with positional insertion, removal, and lookups that place custom
 * calls relative to the neighbouring generated phases.
 */
package com.weldenex.build.model.flow;

public interface FlowModel extends FlowElement {

  FlowExecutionElement[] getElements();

  int addElement(FlowExecutionElement element, int position);

  void removeElement(FlowExecutionElement element);

  FlowCustomCallElement[] getCallElementsBetween(String startKey, String endKey);

  FlowGeneratedPhase[] getBetweenPhases(FlowCustomCallElement call);

  int getCallPosition(FlowCustomCallElement customCall);
}
