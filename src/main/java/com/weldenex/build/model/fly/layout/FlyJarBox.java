/*
 * A jar that is also a file copy, combining both sets of operations.
 */
package com.weldenex.build.model.fly.layout;

public interface FlyJarBox extends FlyJar, FlyFileCopy {
}
