/*
 * Root contract for packaging-model nodes, each exposing its container of primitive settings.
 */
package com.weldenex.build.model.wasp;

import com.weldenex.build.model.project.BuildElement;
import com.weldenex.platform.model.primitives.PrimitiveElementsContainer;

public interface WaspElement extends BuildElement {
  PrimitiveElementsContainer getPrimitives();
}
