/*
 * Marker for the platform-neutral packaging target, which adds no settings of its own.
 */
package com.weldenex.build.model.wasp;

public interface WaspGeneric extends WaspTarget {
}
