/*
 * stateChanged carries no data, so listeners read any new state from the highlighter themselves.
 */
package com.weldenex.build.model.highlighting;

public interface HighlighterStatusListener {
  public void stateChanged();
}
