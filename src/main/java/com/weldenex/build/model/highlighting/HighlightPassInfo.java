/*
 * Results of one highlighting pass, exposed only through getters: errors and warnings with counts
 * of affected elements, all highlights, and lookups by type string that return highlights, tree
 * elements and related navigatables.
 */
package com.weldenex.build.model.highlighting;

import com.weldenex.platform.model.Navigatable;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.highlighting.ErrorElement;
import com.weldenex.platform.model.highlighting.HighlightElement;
import com.weldenex.platform.model.highlighting.WarningElement;

public interface HighlightPassInfo {
  boolean hasErrors();
  ErrorElement[] getErrors();
  int getErrorerElementCont();
  boolean hasWarnings();
  WarningElement[] getWarnings();
  int getWarnedElementCount();
  HighlightElement[] getAll();
  String[] getTypes();
  HighlightElement[] getHighlightsBy(String type);
  TreeElement[] getElements(String type);
  Navigatable[] getRelatedFor(String type);

}
