/*
 * Platform-neutral packaging target with no settings beyond the primitives and restorer that the
 * base class sets up in init.
 */
package com.weldenex.build.model.wasp.impl;

import com.weldenex.build.model.wasp.WaspGeneric;
import com.weldenex.build.model.wasp.WaspModel;

public class WaspGenericImpl extends WaspTargetImpl implements WaspGeneric {
  public WaspGenericImpl(WaspModel model) {
    super(model, "generic");
    init();
  }

  public String getPathID() {
    return "generic";
  }
}
