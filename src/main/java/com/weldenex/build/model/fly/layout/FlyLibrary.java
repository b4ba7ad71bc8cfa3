/*
 * A linkable node backed by a single class path element, with a validity check.
 */
package com.weldenex.build.model.fly.layout;

import com.weldenex.build.model.bee.BeeClassPathElement;

public interface FlyLibrary extends FlyLinkable {
  public BeeClassPathElement getElement();

  public boolean isValid();
}
