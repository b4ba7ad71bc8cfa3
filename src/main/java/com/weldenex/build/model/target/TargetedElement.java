/*
 * An element that can be included in all build targets or only some.
 * BuildTargetModel.setIncludedTo calls setIncludedEverywhere(false) on it before recording a
 * specific exclusion.
 */
package com.weldenex.build.model.target;

import com.weldenex.platform.model.path.TrackableElement;

import java.util.List;

public interface TargetedElement extends TrackableElement {
  public boolean isIncludedEverywhere();

  public void setIncludedEverywhere(boolean included);

  public List getIncludedTargets();

  public void setIncludedTargets(List targets);

  public boolean isIncludedTo(BuildTarget target);

  public BuildTargetInfo getTargetInfoFor(BuildTarget target);

  public void setIncludedTo(BuildTarget target, boolean included);


  public void fireTargetInfoChanged();
}
