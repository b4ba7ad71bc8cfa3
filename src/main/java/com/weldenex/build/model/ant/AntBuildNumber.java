/*
 * Ant "buildnumber" task with no attributes.
 */
package com.weldenex.build.model.ant;

public class AntBuildNumber extends AntTask {
	public AntBuildNumber() {
		super("buildnumber");
	}
}
