/*
 * An Ant target element whose name, dependency list, if/unless conditions and description are all
 * kept as XML attributes.
 */
package com.weldenex.build.model.ant;

import java.util.ArrayList;

import org.jdom.Element;

public class AntTarget extends AntElement{

  ArrayList myDepends = new ArrayList();
  public AntTarget(String name) {
    super("target");
    setAttribute("name", name);
  }

  public String getTargetName() {
    return getAttribute("name");
  }

  public void addDepends(String target) {
    myDepends.add(target);
    // The depends attribute is rebuilt from the whole list on each call. Adding "init" then
    // "compile" gives "init,compile", and repeated names are kept.
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < myDepends.size(); i++) {
      String dep = (String) myDepends.get(i);
      buffer.append(dep);
      if(i != myDepends.size()-1)
        buffer.append(",");
    }
    setAttribute("depends", buffer.toString());
  }

  public void setIf(String property) {
    setAttribute("if", property);
  }

  public void setUnless(String property) {
    setAttribute("unless", property);
  }

  public void setDescription(String description) {
    setAttribute("description", description);
  }

  /**
   * Only the name is read; depends, conditions and nested tasks are not carried over.
   */
  public static AntTarget parse(Element element) {
    if(!"target".equals(element.getName()))
      return null;
    return new AntTarget(element.getAttributeValue("name"));
  }

}
