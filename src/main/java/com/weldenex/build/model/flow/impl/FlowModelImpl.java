/*
 * Keeps the flow as one ordered list in which five generated phases, created in the constructor,
 * are mixed with custom Ant calls. The flow is stored as a flat run of child elements. Phase
 * elements mark positions, and other elements become calls placed after the last phase or call
 * seen. A call's position is found by searching outward from it to the nearest phases. Changes run
 * inside execute with ElementAdded or ElementRemoved events.
 */
package com.weldenex.build.model.flow.impl;

import com.weldenex.build.model.flow.FlowCustomCallElement;
import com.weldenex.build.model.flow.FlowElementVisitor;
import com.weldenex.build.model.flow.FlowEvent;
import com.weldenex.build.model.flow.FlowExecutionElement;
import com.weldenex.build.model.flow.FlowGeneratedPhase;
import com.weldenex.build.model.flow.FlowModel;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.path.ElementPath;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.util.Condition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class FlowModelImpl extends FlowElementImpl implements FlowModel {
  private List myElements = new ArrayList();

  public FlowModelImpl(BuildProject project) {
    initPhases(project);
    attachTo(project);
  }

  private void initPhases(final BuildProject project) {
    myElements.add(createPhase("Cleanup", CLEAN_UP, Condition.TRUE));
    // Compile is enabled only while the project reports isBeeImported. The condition is checked on
    // each isEnabled call, so it follows later project changes.
    myElements.add(createPhase("Compile", COMPILE, new Condition() {
      public boolean value() {
        return project.isBeeImported();
      }
    }));
    myElements.add(createPhase("Obfuscate", OBFUSCATE, Condition.TRUE));
    myElements.add(createPhase("Layout", LAYOUT, Condition.TRUE));
    myElements.add(createPhase("Package", PACKAGE, Condition.TRUE));
  }

  /**
   * Each phase delegates isEnabled to the given condition and is attached to this model as its
   * parent.
   */
  private FlowGeneratedPhase createPhase(String name, String tag, final Condition enabled) {
    FlowGeneratedPhaseImpl phase = new FlowGeneratedPhaseImpl(name, tag) {
      public boolean isEnabled() {
        return enabled.value();
      }
    };
    phase.attachTo(this);
    return phase;
  }

  /**
   * Linear search that returns -1 when no phase has the key. The index counts calls too, so calls
   * placed earlier shift it.
   */
  public int getIndexOfPhase(String key) {
    FlowExecutionElement[] all = getElements();
    for (int i = 0; i < all.length; i++) {
      FlowExecutionElement each = all[i];
      if (each instanceof FlowGeneratedPhase && ((FlowGeneratedPhase)each).getKey().equals(key)) {
        return i;
      }
    }
    return -1;
  }

  public FlowGeneratedPhase getPhase(String key) {
    int index = getIndexOfPhase(key);
    return (FlowGeneratedPhase)((index != -1) ? myElements.get(index) : null);
  }

  public FlowExecutionElement[] getElements() {
    return (FlowExecutionElement[])myElements.toArray(new FlowExecutionElement[myElements.size()]);
  }

  /**
   * Returns the element's final index. An element already at the requested position returns at
   * once with no event.
   */
  public int addElement(final FlowExecutionElement element, final int position) {
    if (myElements.contains(element) && myElements.indexOf(element) == position) return position;

    execute(new TreeElement.ChangeAction() {
      public void run() {
        int actualPos = position;
        int oldPos = myElements.indexOf(element);
        if (oldPos != -1) {
          // When an element moves forward, taking it out first shifts later items down by one.
          // Example: with [A,B,C], moving A to 2 gives actualPos 1; after removal [B,C] becomes
          // [B,A,C], so A still lands before C. For a custom call, delete reaches back into
          // removeElement on its parent model.
          if (position > 0 && oldPos < position) {
            actualPos--;
          }
          element.delete();
        }
        element.attachTo(FlowModelImpl.this);
        // Negative positions go to the front, and positions past the end append.
        actualPos = (actualPos < 0) ? 0 : actualPos;
        if (actualPos < myElements.size()) {
          myElements.add(actualPos, element);
        }
        else {
          myElements.add(element);
        }
      }
    }, new FlowEvent.ElementAdded(element));

    return myElements.indexOf(element);
  }

  /**
   * Inserts what just after after, or at the front when after is null. It returns what so read can
   * chain inserts.
   */
  public FlowExecutionElement addAfter(FlowExecutionElement after, FlowExecutionElement what) {
    int index;
    if (after != null) {
      index = myElements.indexOf(after) + 1;
      assert index != -1 : after;
    }
    else {
      index = 0;
    }
    addElement(what, index);
    return what;
  }

  /**
   * Elements not in the list are ignored without an event.
   */
  public void removeElement(final FlowExecutionElement element) {
    if (!myElements.contains(element)) return;

    execute(new TreeElement.ChangeAction() {
      public void run() {
        myElements.remove(element);
        element.detach();
      }
    }, new FlowEvent.ElementRemoved(element));
  }

  public void accept(FlowElementVisitor visitor, boolean recursive) {
    visitor.visitFlowModel(this);
    if (recursive) {
      for (int i = 0; i < myElements.size(); i++) {
        FlowExecutionElement each = (FlowExecutionElement)myElements.get(i);
        each.accept(visitor, recursive);
      }
    }
  }

  public void write(Element target) throws Restorable.WriteError {
    FlowExecutionElement[] elements = getElements();
    for (int i = 0; i < elements.length; i++) {
      elements[i].write(target);
    }
  }

  /**
   * Example: children compile, ant, ant, layout, ant put two calls after Compile in file order and
   * one after Layout. An unknown phase name gives null, which puts the next call at the front.
   */
  public void read(Element source) throws Restorable.ReadError {
    List all = source.getChildren();
    FlowExecutionElement after = null;
    for (int i = 0; i < all.size(); i++) {
      Element each = (Element)all.get(i);
      if (each.getName().startsWith(PHASE)) {
        after = getPhase(each.getName());
      }
      else {
        after = addAfter(after, new FlowCustomCallElement());
        after.read(each);
      }
    }
  }

  public ChildrenInfo getChildrenInfo() {
    return ElementPath.getNameableChildrenInfo(myElements, "id");
  }

  /**
   * Keys must be null or name an existing phase. Null means the list edge, and both bounds are
   * inclusive. Example: [Cleanup, Compile, c1, Layout, c2] between COMPILE and LAYOUT gives [c1].
   */
  public FlowCustomCallElement[] getCallElementsBetween(String startKey, String endKey) {
    int startIndex = (startKey == null) ? 0 : getIndexOfPhase(startKey);
    int endIndex = (endKey == null) ? myElements.size() - 1 : getIndexOfPhase(endKey);
    ArrayList result = new ArrayList();
    for (int i = startIndex; i <= endIndex; i++) {
      Object each = myElements.get(i);
      if (each instanceof FlowCustomCallElement) result.add(each);
    }
    return (FlowCustomCallElement[])result.toArray(new FlowCustomCallElement[result.size()]);
  }

  /**
   * Slot 0 holds the nearest phase before the call and slot 1 the nearest after it. Either slot
   * stays null when that side has no phase. The call must be in the list.
   */
  public FlowGeneratedPhase[] getBetweenPhases(FlowCustomCallElement call) {
    assert myElements.contains(call);
    FlowGeneratedPhase[] result = new FlowGeneratedPhase[2];
    for (int i = myElements.indexOf(call); i >= 0; i--) {
      Object each = myElements.get(i);
      if (each instanceof FlowGeneratedPhase) {
        result[0] = (FlowGeneratedPhase)each;
        break;
      }
    }
    for (int i = myElements.indexOf(call); i < myElements.size(); i++) {
      Object each = myElements.get(i);
      if (each instanceof FlowGeneratedPhase) {
        result[1] = (FlowGeneratedPhase)each;
        break;
      }
    }
    return result;
  }

  /**
   * Zero-based position of the call among the calls between its neighbouring phases; a missing
   * phase searches to the list edge. Example: Compile, c1, c2, Layout gives 1 for c2.
   */
  public int getCallPosition(FlowCustomCallElement customCall) {
    FlowGeneratedPhase[] phases = getBetweenPhases(customCall);
    String[] keys = new String[2];
    keys[0] = (phases[0] != null) ? phases[0].getKey() : null;
    keys[1] = (phases[1] != null) ? phases[1].getKey() : null;
    FlowCustomCallElement[] calls = getCallElementsBetween(keys[0], keys[1]);
    return Arrays.asList(calls).indexOf(customCall);
  }

}
