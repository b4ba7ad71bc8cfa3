/*
 * Listener registered with FlowEvent.class. processOnChange casts each event and lets it call back
 * the matching onChange overload. Each overload does nothing unless a subclass overrides it.
 */
package com.weldenex.build.model.flow;

import com.weldenex.platform.model.TreeElementEvent;
import com.weldenex.platform.model.TreeElementListener;

public class FlowModelListener extends TreeElementListener.Typed {

  public FlowModelListener() {
    super(FlowEvent.class);
  }

  protected void processOnChange(TreeElementEvent occured) {
    ((FlowEvent)occured).accept(this);
  }

  public void onChange(FlowEvent.ElementAdded added) {
  }

  public void onChange(FlowEvent.ElementRemoved removed) {
  }

  public void onChange(FlowEvent.ElementChanged changed) {
  }
}
