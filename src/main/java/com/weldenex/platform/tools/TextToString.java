/*
 * Node handler that stores the processed element's text and stops descent into its children.
 */
package com.weldenex.platform.tools;

import org.jdom.Element;

public class TextToString extends AcceptedNode {
    private String myText;

    public String getText() {
        return myText;
    }

    public boolean process(Element node) {
        myText = node.getText();
        return true;
    }
}
