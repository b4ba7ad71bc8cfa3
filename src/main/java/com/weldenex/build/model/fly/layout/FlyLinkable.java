/*
 * A file node whose linked build elements can be removed one at a time or all at once.
 */
package com.weldenex.build.model.fly.layout;

import com.weldenex.build.model.bee.BeeLayoutable;

public interface FlyLinkable extends FlyFile {
  public void unlink(BeeLayoutable element);

  public void unlinkAll();

}
