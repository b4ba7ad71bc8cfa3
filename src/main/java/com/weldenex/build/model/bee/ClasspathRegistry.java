/*
 * Maps a path to the library that owns it as a classpath root.
 */
package com.weldenex.build.model.bee;

public interface ClasspathRegistry {
  BeeLibrary getClassPathRootFor(BeePath path);

  void register(BeePath path, BeeLibrary library);

  void unregister(BeePath path);
}
