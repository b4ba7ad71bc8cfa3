/*
 * Marker interface with no methods; UiAction.DefaultAppFrame implements it.
 */
package com.weldenex.platform.actionSystem;

public interface AppFrameAction {
}
