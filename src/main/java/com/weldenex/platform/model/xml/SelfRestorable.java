/*
 * A Restorable that supplies the tag XStreamRestore files it under.
 */
package com.weldenex.platform.model.xml;

public interface SelfRestorable extends Restorable {
	public String getTag();
}
