/*
 * Collects path macros from an XML root: read has process called for macro elements under the
 * application component, and process stores each name and value in the map that getMacrosTable
 * returns directly.
 */
package com.weldenex.build.model.bee.importer.idea.config;

import com.weldenex.platform.tools.AcceptedNode;
import com.weldenex.platform.tools.XmlParser;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

public class PathMacrosReader extends AcceptedNode {

	private Map myName2Value = new HashMap();

    public boolean process(Element element) {
        String name = element.getAttributeValue("name");
        String value = element.getAttributeValue("value");
        // Entries lacking either attribute are dropped; a repeated name keeps the last value.
        if ((name != null) && (value != null)) {
            myName2Value.put(name, value);
        }
        return false;
    }

    public Map getMacrosTable() {
        return myName2Value;
    }
    
    public void read(Element root) {
      XmlParser parser = new XmlParser(root);
      parser.register("/application/component/macro", this);
      parser.run();
    }

}
