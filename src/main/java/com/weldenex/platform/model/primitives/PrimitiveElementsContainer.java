/*
 * Finds, by reflection, the primitive elements held in fields declared directly on an owner tree
 * element. It then forwards visits to them in order and registers them by tag into a ChildrenInfo.
 */
package com.weldenex.platform.model.primitives;

import com.weldenex.log.Logger;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ChildrenInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PrimitiveElementsContainer {

  private static final Logger LOG = Logger.getInstance("com.weldenex.build.model.project.elements.PrimitiveElementsContainer");
  private List myElements = new ArrayList();

  public PrimitiveElementsContainer(TreeElement owner) {
    // getDeclaredFields includes private fields but not inherited ones, and Java does not
    // guarantee the order it returns.
    Field[] fields = owner.getClass().getDeclaredFields();
    for (int i = 0; i < fields.length; i++) {
      Field each = fields[i];
      if (PrimitiveElement.class.isAssignableFrom(each.getType())) {
        try {
          each.setAccessible(true);
          // Field values are captured once, so the owner must assign its primitive fields before
          // creating this container.
          myElements.add(each.get(owner));
        } catch (IllegalAccessException e) {
        }
      }
    }
  }

  public void accept(PrimitiveElementVisitor visitor, boolean recursive) {
    for (int i = 0; i < myElements.size(); i++) {
      PrimitiveElement each = (PrimitiveElement)myElements.get(i);
      each.accept(visitor, recursive);
    }
  }

  public List getElements() {
    return myElements;
  }

  /**
   * Registers each collected element in info under its own tag.
   */
  public void addAll(ChildrenInfo info){
    for (int i = 0; i < myElements.size(); i++) {
      PrimitiveElement each = (PrimitiveElement)myElements.get(i);
      info.put(each.getTag(), each);
    }
  }
}
