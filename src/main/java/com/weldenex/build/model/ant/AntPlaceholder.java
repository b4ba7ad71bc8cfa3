/*
 * Groups Ant model children under a name that the build context can switch off. When the name is
 * enabled, the children are written straight into the parent element; otherwise only a comment
 * marker is left.
 */
package com.weldenex.build.model.ant;

import com.weldenex.build.model.generators.build.BuildContext;

import org.jdom.Comment;
import org.jdom.Element;

public class AntPlaceholder extends AntElement {
  public AntPlaceholder(String name, BuildContext context) {
    this(name, context, null);
  }

  public AntPlaceholder(String name, BuildContext context, String comment) {
    super(name);
    myContext = context;
    if (comment != null) {
      setComment(comment);
    }
  }

  @Override
  public Element generateXML(Element parent) {
    // A null context counts as enabled. Either way, the placeholder adds no element of its own.
    if ((myContext == null) || myContext.isEnabled(getName())) {
      generateContent(parent, parent);
    } else {
      parent.addContent(new Comment("#" + getName()));
    }
    return parent;
  }

  public AntProperty.Named addProperty(String name, String value) {
    AntProperty.Named property = new AntProperty.Named(name, value);
    addChild(property);
    return property;
  }
}
