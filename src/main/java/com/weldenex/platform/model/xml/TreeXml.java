/*
 * Shared XML attribute and tag names for tree persistence.
 */
package com.weldenex.platform.model.xml;

public interface TreeXml {

	/**
	 * Name of user object
	 */
	public final static String NAME = "name";
	public final static String PATH = "path";
	public final static String ELEMENT = "element";

}
