/*
 * Offers an element's highlight elements through getHighlights() and takes new ones through
 * updateHightlights().
 */
package com.weldenex.platform.model;

import com.weldenex.platform.model.highlighting.HighlightElement;

public interface Highlightable {
    HighlightElement[] getHighlights();

    void updateHightlights(HighlightElement[] newElements);
}
