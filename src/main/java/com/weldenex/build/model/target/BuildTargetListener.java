/*
 * Listener for BuildTargetEvent: the Typed base is given that class. processOnChange casts each
 * event and lets it pick the matching occured overload, and each overload does nothing by default.
 */
package com.weldenex.build.model.target;

import com.weldenex.platform.model.TreeElementEvent;
import com.weldenex.platform.model.TreeElementListener;

public class BuildTargetListener extends TreeElementListener.Typed {
  public BuildTargetListener() {
    super(BuildTargetEvent.class);
  }

  protected void processOnChange(TreeElementEvent occured) {
    ((BuildTargetEvent) occured).accept(this);
  }

  public void occured(BuildTargetEvent.TargetAdded added) {
  }

  public void occured(BuildTargetEvent.TargetRemoved removed) {
  }

  public void occured(BuildTargetEvent.TargetChanged changed) {
  }
}
