/*
 * Marks target-model elements, each able to reach its owning BuildTargetModel.
 */
package com.weldenex.build.model.target;

import com.weldenex.build.model.project.BuildElement;

public interface BuildTargetElement extends BuildElement {
   public BuildTargetModel getModel();
}
