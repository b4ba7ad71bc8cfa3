/*
 * Contract for flow steps that can be switched off, keyed by DISABLED_KEY.
 */
package com.weldenex.build.model.flow;

public interface BuildRunnable {

  String DISABLED_KEY = "DisabledInBuild";

  boolean isDisabled();

  void setDisabled(boolean disabled);
}
