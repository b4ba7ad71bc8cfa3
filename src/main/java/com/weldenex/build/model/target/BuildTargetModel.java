/*
 * Keeps the project's build targets and, for each targeted element, which targets include it. An
 * element absent from the map counts as included in every target; once present, its list of
 * BuildTargetInfo names exactly the targets it belongs to. write emits a target-defs section with
 * every target, then a deps section with one entry per mapped element. read rebuilds both,
 * resolving element paths against the project. Adding and removing targets goes through execute
 * with a TargetAdded or TargetRemoved event.
 */
package com.weldenex.build.model.target;

import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.impl.BuildElementImpl;
import com.weldenex.build.model.target.impl.BuildTargetElementImpl;
import com.weldenex.build.model.target.impl.BuildTargetImpl;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.path.ElementPath;
import com.weldenex.platform.model.path.TrackableElement;
import com.weldenex.platform.model.xml.Restorable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class BuildTargetModel extends BuildTargetElementImpl {
  /**
   * Targets in insertion order; getTargetBy scans this list, so with duplicate names it returns
   * the first match.
   */
  private List myTargets = new ArrayList();
  /**
   * A missing key means included everywhere, so an empty list means included nowhere.
   * LinkedHashMap keeps the write output in insertion order.
   */
  private Map myElement2TargetInfos = new LinkedHashMap();

  public BuildTargetModel() {
  }


  public BuildTargetModel(BuildProject project) {
    attachTo(project);
  }

  public void write(Element target) throws Restorable.WriteError {
    Element defs = new Element(BuildTargetXml.TARGET_DEFS);
    target.addContent(defs);

    BuildTarget[] targets = getTargets();
    for (int i = 0; i < targets.length; i++) {
      targets[i].write(defs);
    }

    Element deps = new Element(BuildTargetXml.DEPS);
    target.addContent(deps);

    Iterator elements = myElement2TargetInfos.keySet().iterator();
    while (elements.hasNext()) {
      Object o = elements.next();
      // Only TargetedElement keys are written, although read can store any TrackableElement it
      // finds by path.
      if (!(o instanceof TargetedElement)) continue;
      TargetedElement each = (TargetedElement) o;
      Element element2 = new Element("element");
      element2.setAttribute("path", each.getTrackablePath().asString());

      // Keys come from the map, so the element counts as specifically included and its filtered
      // list is written. An empty list writes a path with no target children, which read restores
      // as included nowhere.
      if (!isIncludedEverywhere(each)) {
        List affectedBy = getIncludedTargets(each);
        for (int i = 0; i < affectedBy.size(); i++) {
          BuildTargetInfo eachInfo = (BuildTargetInfo) affectedBy.get(i);
          Element eachInfoElement = new Element(BuildTargetXml.TARGET);
          element2.addContent(eachInfoElement);
          eachInfo.write(eachInfoElement);
        }
      }

      deps.addContent(element2);
    }
  }


  public BuildTarget addTarget(String name) {
    return add(new BuildTargetImpl(name));
  }


  public void read(Element source) throws Restorable.ReadError {
    Element defs = findOrCreateChild(source, BuildTargetXml.TARGET_DEFS);
    List targets = findOrCreateChildren(defs, BuildTargetXml.TARGET);

    for (int i = 0; i < targets.size(); i++) {
      BuildTargetImpl each = new BuildTargetImpl();
      each.read((Element) targets.get(i));
      // add calls set("new") and fires TargetAdded for each read target, just as addTarget does.
      add(each);
    }

    Element targeted = findOrCreateChild(source, BuildTargetXml.DEPS);

    List elements = findOrCreateChildren(targeted, "element");
    for (int i = 0; i < elements.size(); i++) {
      Element element = (Element) elements.get(i);
      String path = element.getAttributeValue("path");
      // Paths that no longer resolve are skipped and nothing is put in the map, so those elements
      // count as included everywhere.
      TrackableElement treeElement = ElementPath.findElement(getBuildProject(), path);
      if (treeElement != null) {
        List affectedByElements = element.getChildren(BuildTargetXml.TARGET);
        ArrayList infos = new ArrayList(affectedByElements.size());
        for (int j = 0; j < affectedByElements.size(); j++) {
          Element eachElement = (Element) affectedByElements.get(j);
          // Targets were loaded above, so each info's read can find its target by name; reading
          // deps before defs would leave every target null.
          BuildTargetInfo eachInfo = new BuildTargetInfo(this);
          eachInfo.read(eachElement);
          infos.add(eachInfo);
        }
        // Stores a copy even when the list is empty, so this element stops being included
        // everywhere.
        setIncludedToSpecific(treeElement, infos);
      }
    }
  }


  /**
   * The list insert and the attach run inside execute's change action, paired with the TargetAdded
   * event for listeners.
   */
  private BuildTargetImpl add(final BuildTargetImpl target) {
    target.set("new");
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myTargets.add(target);
        target.attachTo(BuildTargetModel.this);
      }
    }, new BuildTargetEvent.TargetAdded(target));
    return target;
  }

  /**
   * Infos that still refer to a removed target are pruned later by getInfosFor, which checks
   * isInProject.
   */
  public void delete(final BuildTargetImpl target) {
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myTargets.remove(target);
        target.detach();
      }
    }, new BuildTargetEvent.TargetRemoved(target));
  }

  public String getPathID() {
    return null;
  }

  public BuildTarget[] getTargets() {
    return (BuildTarget[]) myTargets.toArray(new BuildTarget[myTargets.size()]);
  }

  public ChildrenInfo getChildrenInfo() {
    // Children are identified by their name property when building element paths.
    return ElementPath.getNameableChildrenInfo(myTargets, "name");
  }

  /**
   * Visits the model first, then, when recursive, each target from a snapshot array.
   */
  public void accept(BuildTargetElementVisitor visitor, boolean recursive) {
    visitor.visitBuildTargetModel(this);
    if (recursive) {
      BuildTarget[] targets = getTargets();
      for (int i = 0; i < targets.length; i++) {
        targets[i].accept(visitor, recursive);
      }
    }
  }

  /**
   * Builds a fresh info for each current target, and each one attaches itself to the element with
   * all packages selected. With no targets the result is empty.
   */
  public List createIncludedToAllInfos(TargetedElement element) {
    List result = new ArrayList();
    BuildTarget[] targets = getTargets();
    for (int i = 0; i < targets.length; i++) {
      BuildTarget target = targets[i];
      result.add(createInfo(target, element));
    }
    return result;
  }

  public BuildTargetInfo createInfo(BuildTarget target, TargetedElement element) {
    return new BuildTargetInfo(target, element);
  }

  /**
   * The assert runs only when assertions are enabled; otherwise any TrackableElement is accepted.
   */
  public boolean isIncludedEverywhere(TrackableElement element) {
    assert (element instanceof TargetedElement);
    return !myElement2TargetInfos.containsKey(element);
  }

  /**
   * true drops the map entry, going back to all targets. false snapshots infos for the current
   * targets, so targets added later do not include the element. The element must be a
   * TreeElement.Basic for the cast.
   */
  public void setIncludedToEverywhere(final TargetedElement element, final boolean included) {
    ((TreeElement.Basic) element).execute(new TreeElement.ChangeAction() {
      public void run() {
        if (included) {
          myElement2TargetInfos.remove(element);
        } else {
          setIncludedToAllByValues(element);
        }

      }
    }, "globalInclude");
  }


  /**
   * In the everywhere case new infos are built on each call, so changes to the returned list are
   * not kept.
   */
  public List getIncludedTargets(TargetedElement element) {
    if (isIncludedEverywhere(element)) {
      return createIncludedToAllInfos(element);
    } else {
      return getInfosFor(element);
    }
  }

  private List getInfosFor(TrackableElement element) {
    // Precondition: the element has an entry, since a missing key gives a null list and a
    // NullPointerException. Stale infos are removed from the stored list itself, and that live
    // list is returned.
    List list = (List) myElement2TargetInfos.get(element);
    Iterator infos = list.iterator();
    while (infos.hasNext()) {
      BuildTargetInfo each = (BuildTargetInfo) infos.next();
      if (each.getTarget() == null || !each.getTarget().isInProject()) {
        infos.remove();
      }
    }
    return list;
  }

  public void setIncludedToSpecific(TrackableElement element, List infos) {
    // Copies the list so that later changes to the caller's list do not reach the map.
    myElement2TargetInfos.put(element, new ArrayList(infos));
  }

  public void setIncludedTo(final TargetedElement element,
                            final BuildTarget target, final boolean included) {
    // Including an element that is already included everywhere does nothing. Excluding it first
    // asks the element to leave everywhere mode, and the lookup below relies on that call having
    // put an entry in the map.
    if (isIncludedEverywhere(element)) {
      if (included) return;
      element.setIncludedEverywhere(false);
    }
    final List list = (List) myElement2TargetInfos.get(element);
    // A one-slot array lets the anonymous action read the match found before it runs.
    final BuildTargetInfo[] inList = new BuildTargetInfo[1];
    // Matches by identity: with infos for targets A and B and target B passed, inList[0] becomes
    // B's info.
    for (int i = 0; i < list.size(); i++) {
      BuildTargetInfo each = (BuildTargetInfo) list.get(i);
      if (each.getTarget() == target) {
        inList[0] = each;
        break;
      }
    }
    ((BuildElementImpl) element).execute(new TreeElement.ChangeAction() {
      public void run() {
        if (included) {
          // Adds only when the target is not already listed, so an include never creates a
          // duplicate info.
          if (inList[0] == null) {
            list.add(createInfo(target, element));
          }
        } else {
          if (inList != null) {
            // With no match inList[0] is null, and removing null changes nothing unless the list
            // holds a null.
            list.remove(inList[0]);
          }
        }
      }
    }, "targetInclusionChange_" + target.getName());
  }

  /**
   * Pins the element to the targets that exist now, in the same way as
   * setIncludedToEverywhere(element, false).
   */
  public void setIncludedToAllByValues(TargetedElement element) {
    setIncludedToSpecific(element, createIncludedToAllInfos(element));
  }

  /**
   * Linear search by exact name. Targets with a null name are skipped, and a null or unknown name
   * returns null.
   */
  public BuildTarget getTargetBy(String name) {
    for (Iterator iterator = myTargets.iterator(); iterator.hasNext();) {
      BuildTarget each = (BuildTarget) iterator.next();
      if (each.getName() != null && each.getName().equals(name)) return each;
    }
    return null;
  }
}
