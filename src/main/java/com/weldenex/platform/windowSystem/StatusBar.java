/*
 * A frame's status bar, whose single line of text callers can set.
 */
package com.weldenex.platform.windowSystem;

public interface StatusBar
{
  void setText(String text);
}
