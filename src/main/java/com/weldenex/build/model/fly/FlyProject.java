/*
 * The base for installation projects. It keeps the build project it belongs to and offers a
 * checked downcast to the desktop kind.
 */
package com.weldenex.build.model.fly;

import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.fly.impl.FlyElementImpl;

import java.util.HashMap;
import java.util.Map;

public abstract class FlyProject extends FlyElementImpl {
  protected final BeeProject myBee;

  public static final String OBFUSCATION = "obfuscation";
  private Map myElement2TargetInfos = new HashMap();

  public FlyProject(BeeProject bee) {
    myBee = bee;
  }

  /**
   * Throws IllegalStateException carrying this object's text, rather than failing with a
   * ClassCastException, when the project is not a FlyDesktop.
   */
  public final FlyDesktop asDesktop() {
    if (!(this instanceof FlyDesktop)) {
      throw new IllegalStateException(this.toString());
    } else {
      return (FlyDesktop) this;
    }
  }

  public final BeeProject getBee() {
    return myBee;
  }

  public String getPathID() {
    return null;
  }
}
