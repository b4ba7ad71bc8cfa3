/*
 * Node handler that, on each processed element, reads one string from every direct child whose
 * name equals the configured name, using the given reader. It accumulates these strings across all
 * processed elements, and getResult returns them as a String array.
 */
package com.weldenex.platform.tools;

import com.weldenex.util.containers.ArrayListEx;

import java.util.List;

import org.jdom.Element;

public class StringsArray extends AcceptedNode {
    private String myElementName;
    private ElementReader myElementReader;
    private ArrayListEx myResult = new ArrayListEx();

    public StringsArray(String elementName, ElementReader elementReader) {
        myElementName = elementName;
        myElementReader = elementReader;
    }

    public String[] getResult() {
        return ((String[]) myResult.getElementsOfType(String.class));
    }

    public boolean process(Element node) {
        List list = node.getChildren();
        for (int i = 0; i < list.size(); i++) {
            Element child = (Element) list.get(i);
            if (myElementName.equals(child.getName())) {
                myResult.add(myElementReader.read(child));
            }
        }
        // Returning false lets the parser go on into the children.
        return false;
    }
}
