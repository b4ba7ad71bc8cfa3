/*
 * Common supertype shared by the Mac, Windows and generic packaging targets.
 */
package com.weldenex.build.model.wasp;

public interface WaspTarget extends WaspElement {
}
