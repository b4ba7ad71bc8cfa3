/*
 * Tracks which elements depend on one dependee, holding them as weak map keys so that dependents
 * which are otherwise unreachable can be garbage collected. clearDependent makes each dependent
 * drop its dependency on the element, and beforeRemove does this for the element and for every
 * BeeDependee found in its subtree.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.BeeDependee;
import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.project.BuildVisitor;

import java.util.Set;
import java.util.WeakHashMap;

public class BeeDependeeFacadeImpl implements BeeDependee.Facade {
  private WeakHashMap myDependent = new WeakHashMap();
  private BeeDependee myElement;

  public BeeDependeeFacadeImpl(BeeDependee element) {
    myElement = element;
  }

  public BeeDependee getElement() {
    return myElement;
  }

  public void addDependent(BeeElement element) {
    myDependent.put(element, Boolean.TRUE);
  }

  public void removeDependent(BeeElement element) {
    myDependent.remove(element);
  }

  public BeeElement[] getDependent() {
    Set set = myDependent.keySet();
    return (BeeElement[]) set.toArray(new BeeElement[set.size()]);
  }

  /**
   * Works on a snapshot array, since removeDependency on a dependent in turn calls removeDependent
   * on the dependee's facade and can change the map.
   */
  public void clearDependent() {
    BeeElement[] dependent = getDependent();
    for (int i = 0; i < dependent.length; i++) {
      BeeElement each = dependent[i];
      each.removeDependency(getElement());
    }
  }

  public void beforeRemove() {
    getElement().accept(new BuildVisitor() {
      public void visitBeeElement(BeeElement element) {
        if (element instanceof BeeDependee) {
          ((BeeDependee) element).getDependeeFacade().clearDependent();
        }
      }
    }, true);
  }
}
