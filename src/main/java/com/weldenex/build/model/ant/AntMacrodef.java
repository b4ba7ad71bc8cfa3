/*
 * Builds an Ant "macrodef" with a name; each declared attribute gets the default "NOT SET".
 */
package com.weldenex.build.model.ant;

public class AntMacrodef extends AntElement {
	public AntMacrodef(String name) {
		super("macrodef");

		setAttribute("name", name);
	}

	/**
	 * The one-argument form adds an attribute declaration, while the inherited three-argument
	 * addAttribute adds a name/value child.
	 */
	public void addAttribute(String attributeName) {
		final AntElement antElement = new AntElement("attribute");
		antElement.setAttribute("name", attributeName);
		antElement.setAttribute("default", "NOT SET");
		addChild(antElement);
	}
}
