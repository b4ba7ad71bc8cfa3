/*
 * Ant "copyfile" task copying one source file to a destination file.
 */
package com.weldenex.build.model.ant;

public class AntCopyfile extends AntTask {
	public AntCopyfile(String src, String dest) {
		super("copyfile");
		setAttribute("src", src); //File
        setAttribute("dest", dest); //File
	}
}
