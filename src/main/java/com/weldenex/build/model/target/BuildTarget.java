package com.weldenex.build.model.target;

import com.weldenex.build.model.flow.BuildRunnable;

public interface  BuildTarget extends BuildTargetElement, BuildRunnable {
  public String getName();
  public boolean isBuildDistributions();
  public boolean isObfuscate();
  public boolean isIncludeTests();

  public ChangeFacade getChangeFacade();

  /**
   * The mutable view of a target; the read-only interface exposes no setters.
   */
  public static interface ChangeFacade extends BuildTarget {
    public void setName(String name);
    public void setBuildDistributions(boolean buildDistributions);
    public void setObfuscate(boolean obfuscate);
    public void setIncludeTests(boolean includeTests);
  }
}
