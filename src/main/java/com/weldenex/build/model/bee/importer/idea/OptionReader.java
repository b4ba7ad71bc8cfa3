/*
 * Collects the name/value pairs of an element's direct "option" children into a map. Children
 * missing either attribute are skipped, and a repeated name keeps its last value.
 */
package com.weldenex.build.model.bee.importer.idea;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class OptionReader {

  private Map myMap = new HashMap();

  public OptionReader(Element element) {
    List options = element.getChildren("option");
    for (int i = 0; i < options.size(); i++) {
      Element each = (Element) options.get(i);
      String name = each.getAttributeValue("name");
      String value = each.getAttributeValue("value");
      if (name != null && value != null) {
        myMap.put(name, value);
      }
    }
  }

  public Map getMap() {
    return myMap;
  }

  /**
   * Returns null for a name that was absent.
   */
  public String get(String key) {
    return (String) myMap.get(key);
  }


}
