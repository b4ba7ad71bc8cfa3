/*
 * Marks a highlight as a warning, which makes isWarning true; unlike errors it adds no icon.
 */
package com.weldenex.platform.model.highlighting;

public class WarningElement extends HighlightElement {
    public WarningElement(String staticText) {
        super(staticText);
    }

    public WarningElement(String staticText, String id) {
        super(staticText, id);
    }
}
