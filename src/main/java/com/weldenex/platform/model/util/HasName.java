/*
 * A trackable element that also exposes a name.
 */
package com.weldenex.platform.model.util;

import com.weldenex.platform.model.path.TrackableElement;

public interface HasName extends TrackableElement {
	public String getName();
}
