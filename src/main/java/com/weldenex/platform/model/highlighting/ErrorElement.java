/*
 * Marks a highlight as an error, which makes isError true, and supplies the small error icon from
 * the shared icon cache.
 */
package com.weldenex.platform.model.highlighting;

import com.weldenex.ui.util.IconCache;

import javax.swing.Icon;

public class ErrorElement extends HighlightElement {

    public ErrorElement(String staticText) {
        super(staticText);
    }

    public ErrorElement(String staticText, String id) {
        super(staticText, id);
    }

    public Icon getIcon() {
        return IconCache.get(this, "/analysis/errorSmall.png");
    }
}
