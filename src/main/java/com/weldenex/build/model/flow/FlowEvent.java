/*
 * Tree change events for flow steps, in three kinds: added, removed and changed. Each subclass's
 * accept calls the FlowModelListener overload for its own type, so a listener gets the exact kind
 * without instanceof checks.
 */
package com.weldenex.build.model.flow;

import com.weldenex.platform.model.TreeElementEvent;

public abstract class FlowEvent extends TreeElementEvent {

  private FlowExecutionElement myElement;


  public FlowEvent(FlowExecutionElement element) {
    myElement = element;
  }

  /**
   * Double-dispatch hook called from FlowModelListener.processOnChange.
   */
  public abstract void accept(FlowModelListener listener);

  public FlowExecutionElement getElement() {
    return myElement;
  }

  public static class ElementAdded extends FlowEvent {
    public ElementAdded(FlowExecutionElement element) {
      super(element);
    }

    public void accept(FlowModelListener listener) {
      listener.onChange(this);
    }
  }

  public static class ElementRemoved extends FlowEvent {
    public ElementRemoved(FlowExecutionElement element) {
      super(element);
    }

    public void accept(FlowModelListener listener) {
      listener.onChange(this);
    }
  }

  public static class ElementChanged extends FlowEvent {
    public ElementChanged(FlowExecutionElement element) {
      super(element);
    }

    public void accept(FlowModelListener listener) {
      listener.onChange(this);
    }
  }
}
