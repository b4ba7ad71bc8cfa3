/*
 * Base listener typed on HighlightElement.Event, so subclasses are set up for highlight Added and
 * Removed events.
 */
package com.weldenex.platform.model.highlighting;

import com.weldenex.platform.model.TreeElementListener;

public abstract class HighlightingChangeListener extends TreeElementListener.Typed {
    public HighlightingChangeListener() {
        super(HighlightElement.Event.class);
    }
}
