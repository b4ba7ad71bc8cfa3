/*
 * Listener base registered for the PropertyChangedEvent class through TreeElementListener.Typed.
 */
package com.weldenex.platform.model.util;

import com.weldenex.platform.model.TreeElementListener;

public abstract class PropertyChangeListener extends TreeElementListener.Typed {
	public PropertyChangeListener() {
		super( PropertyChangedEvent.class );
	}
}
