/*
 * Visits a tree of BeeElements in an order set by an OrderProvider rather than tree order. The
 * constructor first walks the tree once to group each element under its BeeElement parent, sorted
 * by the provider's order value. It then flattens that grouping depth-first from the start element
 * and hands each element to this visitor non-recursively. Because this runs inside the
 * constructor, a subclass's own field initializers have not run yet when its visit methods are
 * called.
 */
package com.weldenex.build.model.project;

import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.platform.model.xml.OrderProvider;
import com.weldenex.util.containers.SortedSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedBeeVisitor extends BuildVisitor {

  /**
   * Maps each parent BeeElement to a SortedSet of its child BeeElements, filled once by the
   * constructor's first walk.
   */
  private Map myParent2Ordered;

  public OrderedBeeVisitor(BeeElement element, OrderProvider orderProvider, boolean recursive) {
    myParent2Ordered = new HashMap();

    element.accept(new BuildVisitor() {
      public void visitBeeElement(BeeElement bee) {
        Object parent = bee.getParentElement();
        if (!(parent instanceof BeeElement)) {
          return;
        }
        BeeElement parentBee = (BeeElement)parent;
        SortedSet children = (SortedSet)myParent2Ordered.get(parentBee);
        if (children == null) {
          children = new SortedSet(BeeElement.class);
          myParent2Ordered.put(parentBee, children);
        }
        children.add(bee, orderProvider.getOrder(bee));
      }
    }, recursive);

    List traverse = expandKids(element, new ArrayList());
    for (int i = 0; i < traverse.size(); i++) {
      BeeElement each = (BeeElement)traverse.get(i);
      each.accept(this, false);
    }
  }

  private List expandKids(BeeElement element, List traverse) {
    traverse.add(element);
    SortedSet kids = (SortedSet)myParent2Ordered.get(element);
    if (kids == null) return traverse;
    BeeElement[] objects = (BeeElement[])kids.getObjects();
    for (int i = 0; i < objects.length; i++) {
      BeeElement each = objects[i];
      expandKids(each, traverse);
    }
    return traverse;
  }
}
