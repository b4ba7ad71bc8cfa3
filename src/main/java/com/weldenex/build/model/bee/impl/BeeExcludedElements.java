/*
 * Keeps one project's set of excluded elements for a single exclusion kind and saves it under its
 * own tag. add and remove skip elements that are already in or out of the set, and otherwise
 * change the set inside the element's change action with the given event. write emits each
 * element's trackable path in insertion order, and read resolves the stored paths against the
 * project's trackable root and adds the matches.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.BeeEvent;
import com.weldenex.build.model.bee.BeeXml;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ElementPath;
import com.weldenex.platform.model.path.TrackableElement;
import com.weldenex.platform.model.util.ElementCondition;
import com.weldenex.platform.model.util.TreeUtil;
import com.weldenex.platform.model.xml.Restorable;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class BeeExcludedElements implements Restorable {

  private BeeProjectImpl myProject;
  /**
   * LinkedHashSet keeps insertion order, which is the order in which write emits entries.
   */
  private Set myExcluded = new LinkedHashSet();
  private String myTagName;

  BeeExcludedElements(BeeProjectImpl project, final String tagName) {
    myProject = project;
    myTagName = tagName;
  }

  void add(final BeeElementImpl element, BeeEvent event) {
    if (myExcluded.contains(element)) return;
    element.execute(new TreeElement.ChangeAction() {
      public void run() {
        myExcluded.add(element);
      }
    } , event);
  }

  void remove(final BeeElementImpl element, BeeEvent event) {
    if (!myExcluded.contains(element)) return;
    element.execute(new TreeElement.ChangeAction() {
      public void run() {
        myExcluded.remove(element);
      }
    } , event);
  }

  boolean contains(BeeElementImpl element) {
    return myExcluded.contains(element);
  }

  BeeElementImpl getExcludedParent(BeeElementImpl element) {
    return (BeeElementImpl) TreeUtil.findParent(element, new ElementCondition() {
      public boolean isAccepted(TreeElement element) {
        return myExcluded.contains(element);
      }
    } , false);
  }

  public void write(Element target) throws WriteError {
    // An empty set writes no tag at all.
    if (myExcluded.size() <= 0) return;
    Element excluded = new Element(myTagName);
    target.addContent(excluded);
    Iterator iterator = myExcluded.iterator();
    while (iterator.hasNext()) {
      BeeElementImpl each = (BeeElementImpl) iterator.next();
      Element element = new Element(BeeXml.ELEMENT);
      // Each entry stores only the element's trackable path string, which readExcluded resolves
      // back.
      element.setAttribute("path", each.getTrackablePath().asString());
      excluded.addContent(element);
    }
  }

  public void read(Element source) throws ReadError {
    // Entries are added to the current set, which is not cleared first, and they bypass the change
    // action.
    Element excluded = myProject.findOrCreateChild(source, myTagName);
    List elements = myProject.findOrCreateChildren(excluded, BeeXml.ELEMENT);
    for (int i = 0; i < elements.size(); i++) {
      Element element = (Element) elements.get(i);
      String path = element.getAttributeValue("path");
      // Entries without a path attribute are skipped.
      if (path != null) readExcluded(path);
    }
  }

  private void readExcluded(String path) {
    TrackableElement element = ElementPath.findElement(myProject.getTrackableRoot(), path);
    // Paths that no longer resolve to an element are dropped silently.
    if (element != null) myExcluded.add(element);
  }

}
