/*
 * Pairs an event type with a listener base that TreeElementListener.Typed binds to that event's
 * class.
 */
package com.weldenex.platform.model.util;

import com.weldenex.platform.model.TreeElementEvent;
import com.weldenex.platform.model.TreeElementListener;

public class ModificationCleared {
	public static class Event extends TreeElementEvent {
		public Event() { super(false); }
	}

	public static abstract class Listener extends TreeElementListener.Typed {
		public Listener() { super(Event.class); }
	}

}
