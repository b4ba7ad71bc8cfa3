/*
 * Joins build elements with the flow XML name constants.
 */
package com.weldenex.build.model.flow;

import com.weldenex.build.model.project.BuildElement;

public interface FlowElement extends BuildElement, FlowXml {
}
