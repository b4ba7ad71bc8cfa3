/*
 * A project's highlighter: queueHighlighting starts passes, getPassInfo returns results, and
 * listeners are added with a parent Disposable.
 */
package com.weldenex.build.model.highlighting;

import com.weldenex.platform.disposer.Disposable;

public interface ProjectHightlighter {
  HighlightPassInfo getPassInfo();
  void addListener(HighlighterStatusListener listener, Disposable parentDisposable);
  void queueHighlighting();
}
