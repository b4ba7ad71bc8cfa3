/*
 * Tree event that records which element changed and the name of the changed property;
 * PropertyHolderProxy builds it reflectively through the (TreeElement, String) constructor.
 */
package com.weldenex.platform.model.util;

import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementEvent;

public class PropertyChangedEvent extends TreeElementEvent {
	private TreeElement myElement;
	private String myPropertyName;

	/**
	 * When PropertyHolderProxy creates the event, the name is the setter name without set, so
	 * setTitle gives Title.
	 */
	public PropertyChangedEvent( TreeElement modifiedElement, String _propertyName ) {
		myElement = modifiedElement;
		myPropertyName = _propertyName;
	}
	
	public String getPropertyName() {
		return myPropertyName;
	}

	public TreeElement getElement() {
		return myElement;
	}
	
	public String toString() {
		return getClass().getName() + " property=" + getPropertyName() + " element=" + myElement;
	}
}
