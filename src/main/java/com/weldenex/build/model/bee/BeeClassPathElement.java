/*
 * Classpath entry contract that combines dependency, layout, tracking and reference roles with its
 * list of paths and the container that owns it.
 */
package com.weldenex.build.model.bee;

import com.weldenex.platform.model.path.TrackableElement;

import java.util.List;

public interface BeeClassPathElement extends BeeElement, BeeDependee, TrackableElement, BeeLayoutable, BeeReferenced {
    List getPaths();

    void setContainer(LibraryContainer container);

    LibraryContainer getContainer();
}
