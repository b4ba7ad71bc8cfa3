/*
 * Base class for elements of a build target model. It sends a tree visitor to the subclass's typed
 * accept when it is a BuildTargetElementVisitor, and to the superclass otherwise. It finds the
 * owning BuildTargetModel by searching the element's parents.
 */
package com.weldenex.build.model.target.impl;

import com.weldenex.build.model.project.impl.BuildElementImpl;
import com.weldenex.build.model.target.BuildTargetElement;
import com.weldenex.build.model.target.BuildTargetElementVisitor;
import com.weldenex.build.model.target.BuildTargetModel;
import com.weldenex.build.model.target.BuildTargetXml;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.path.ChildrenInfo;

public abstract class BuildTargetElementImpl extends BuildElementImpl implements BuildTargetElement, BuildTargetXml {
	// ----------------------------------------------------------------------
	// TreeElement
	// ----------------------------------------------------------------------

	public ChildrenInfo getChildrenInfo() {
		// By default no children info is reported; subclasses inherit this null.
		return null;
	}

	public void accept(TreeElementVisitor visitor, boolean recursive) {
		// The instanceof check lets one visitor object receive the target-specific callbacks
		// without every caller knowing the element type.
		if (visitor instanceof BuildTargetElementVisitor) {
			accept((BuildTargetElementVisitor) visitor, recursive);
		} else {
			super.accept(visitor, recursive);
		}
	}

	public abstract void accept(BuildTargetElementVisitor visitor,
			boolean recursive);

	public BuildTargetModel getModel() {
		// The result of getParentOfType is cast as is, so a null from it is returned as null.
		return (BuildTargetModel) getParentOfType(BuildTargetModel.class,
				true);
	}
}
