/*
 * Declares an ordered, restorable holder of named and unnamed libraries, with lookups by name or
 * path, find-or-create variants that take an AccessType, removal, and access to its own classpath.
 */
package com.weldenex.build.model.bee;

import com.weldenex.platform.model.xml.RestorableElement;

public interface LibraryContainer extends RestorableElement.Ordered {

  BeeNamedLibrary addNamedLibrary(String name);

  BeeNamedLibrary addLibrary(BeeNamedLibrary library);

  BeeNamedLibrary getNamedLibrary(String name);

  BeeNamedLibrary findOrCreateNamedLibrary(final String wrappedName, final AccessType access);

  BeeLibrary addLibrary(BeeLibrary library);

  BeeLibrary findOrCreateLibrary(BeeLibrary library, AccessType access);

  BeeLibrary findLibraryBy(BeePath path);

  BeeClassPathElement[] getOwnClassPath();

  BeeElement getContainerHolder();

  boolean contains(BeeClassPathElement library);

  void removeElement(BeeClassPathElement library);

  Registry getClasspathRegistry();

  /**
   * Combines the container and the path-to-library registry in one type.
   */
  interface Registry extends LibraryContainer, ClasspathRegistry {}
}
