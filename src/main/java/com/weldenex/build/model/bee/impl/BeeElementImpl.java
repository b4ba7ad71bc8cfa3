/*
 * Base for named Bee model elements, supplying ordering by name, a dependency list with positions,
 * exclusion flags stored in the owning project, and a cached check of whether all content below an
 * element is excluded. Adding or removing a dependency updates the local list, the order set and
 * the dependee's back-links in one change action. Exclusion queries and the path factory rely on
 * getBee(true), so those calls throw IllegalStateException for an element with no BeeProject
 * ancestor. The project and the path factory are looked up once and then cached.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.BeeDependee;
import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.bee.BeeElementVisitor;
import com.weldenex.build.model.bee.BeeEvent;
import com.weldenex.build.model.bee.BeeExcluded;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeXml;
import com.weldenex.build.model.bee.PathFactory;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.build.model.project.impl.BuildElementImpl;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.xml.OrderProvider;
import com.weldenex.platform.tracking.CachedValue;
import com.weldenex.util.containers.SortedSet;
import com.weldenex.util.path.ParentPath;

import java.util.List;

public abstract class BeeElementImpl extends BuildElementImpl implements Comparable, BeeXml, BeeElement, OrderProvider {

  private String myName;
  private boolean myIsValid = true;
  /**
   * Holds the elements this one depends on; each entry is also placed in myOrder at its requested
   * position.
   */
  private BeeElementCollection myDependencies = new BeeElementCollection(BeeDependee.class);
  
  private SortedSet myOrder = new SortedSet(BeeElement.class);

  private PathFactory myPathFactory;

  public BeeElementImpl(String name) {
    setName(name);
  }

  public final void setName(final String name) {
    assert name != null;
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myName = name;
      }
    }
    , "name");
  }

  public final String getName() {
    return myName;
  }

  public String toString() {
    return myName;
  }

  /**
   * Orders by name; throws ClassCastException when the other object is not a BeeElementImpl.
   */
  public int compareTo(Object o) {
    return myName.compareTo(((BeeElementImpl) o).myName);
  }

  public void setValid(boolean isValid) {
    myIsValid = isValid;
  }

  public boolean isValid() {
    return myIsValid;
  }

  public List getDependencies(Class type) {
    assert BeeDependee.class.isAssignableFrom(type);
    return myDependencies.getElementsListOfType(type);
  }

  public boolean containsDependencyOn(BeeDependee dependee) {
    return myDependencies.contains(dependee);
  }

  public void addDependency(BeeDependee dependee) {
    addDependency(dependee, Integer.MAX_VALUE);
  }

  public void addDependency(final BeeDependee dependee, final int pos) {
    // Self-dependencies and duplicates return early, so execute is not called and no
    // DependencyAdded event is passed on.
    if (dependee == this || myDependencies.contains(dependee)) return;
    execute(new TreeElement.ChangeAction() {
      public void run() {
        // The list, the order and the back-link are updated together, so the dependee's facade can
        // later find this element in clearDependent.
        myDependencies.add(dependee);
        setOrder(dependee, pos);
        dependee.getDependeeFacade().addDependent(BeeElementImpl.this);
      }
    }
    , new BeeEvent.DependencyAdded(this, dependee));
  }

  public void removeDependency(final BeeDependee dependee) {
    if (!myDependencies.contains(dependee)) return;
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myDependencies.remove(dependee);
        resetOrder(dependee);
        dependee.getDependeeFacade().removeDependent(BeeElementImpl.this);
      }
    }
    , new BeeEvent.DependencyRemoved(this, dependee));
  }

  public void clearDependencies() {
    // Takes a snapshot first, because each removeDependency removes from myDependencies during the
    // loop.
    BeeDependee[] list = (BeeDependee[]) myDependencies.getElements();
    for (int i = 0; i < list.length; i++) {
      removeDependency(list[i]);
    }
  }

  public final void accept(TreeElementVisitor visitor, boolean recursive) {
    if (visitor instanceof BeeElementVisitor) {
      accept((BeeElementVisitor) visitor, recursive);
    } else {
      super.accept(visitor, recursive);
    }
  }

  /**
   * By default this visits only this element and ignores recursive.
   */
  protected void accept(BeeElementVisitor visitor, boolean recursive) {
    visitor.visitBeeElement(this);
  }

  public final boolean isExcluded(boolean checkForParent, BeeExcluded type) {
    // The non-short-circuit | always evaluates the project check, so getBee(true) runs even when
    // an excluded parent is found; with checkForParent true and an excluded parent the result is
    // true, but only after that second lookup.
    return (checkForParent && getExcludedParent(type) != null) | getBee(true).isExcluded(this, type);
  }

  public final boolean notForLayout() {
    return isExcluded(true, BeeExcluded.COMPILATION) ||
            isExcluded(true, BeeExcluded.LAYOUT);
  }

  public final BeeElementImpl getExcludedParent(BeeExcluded type) {
    return getBee(true).getExcludedParent(this, type);
  }

  public void resetExclusions() {
    setExcluded(false, BeeExcluded.COMPILATION);
    setExcluded(false, BeeExcluded.LAYOUT);
  }

  public boolean isFullyIncluded(boolean checkForParent) {
    return !isExcluded(checkForParent, BeeExcluded.LAYOUT) && !isExcluded(checkForParent, BeeExcluded.COMPILATION);
  }

  public final void setExcluded(boolean excluded, BeeExcluded type) {
    // Elements marked as daemon through the three-argument overload must not be changed here while
    // assertions are on.
    assert !isDaemon();
    _setExcluded(excluded, type);
  }
  
  public void setExcluded(boolean excluded, BeeExcluded type, boolean isDeamon) {
    _setExcluded(excluded, type);
    // Records whether the last exclusion change came from a daemon; later calls to the
    // two-argument setter assert that it is false.
    myDaemon = isDeamon;
  }
  
  private void _setExcluded(boolean excluded, BeeExcluded type) {
    if (excluded) {
      getBee(true).addExcluded(this, type);
    } else {
      getBee(true).removeExcluded(this, type);
    }
  }

  private boolean myDaemon;
  
  public boolean isDaemon() {
    return myDaemon;
  }
    
  public BeeProject getProject(boolean failIfNotFound) {
    // A found project is cached; a null result is not, so the ancestor search repeats on each call
    // until one is found.
    if(myProject == null){
      myProject = (BeeProject)getParentOfType(BeeProject.class, true);
      if (failIfNotFound && myProject == null)
        throw new IllegalStateException("Not in model, cannot find Bee project for: " + this);
    }
    return myProject;
  }
  
  private BeeProject myProject = null;

  public final BeeProject getBee(boolean failIfNotFound) {
    return getProject(failIfNotFound);
  }
  
  public final void setWasRead(boolean wasRead) {
    if (wasRead) set("processed");
    else clear("processed");
  }

  public final boolean wasRead() {
    return is("processed");
  }

  public ParentPath getParentPath() {
    return (ParentPath)getParentOfType(ParentPath.class, true);
  }

  public final PathFactory getPathFactory() {
    if (myPathFactory == null) {
      // Requires a project ancestor; the factory is taken from the project's source on the first
      // call and reused afterwards.
      myPathFactory = getBee(true).getSource().getPathFactory();
    }
    return myPathFactory;
  }

  public abstract void delete();

  private boolean myContentExcludedFromCompile;
  private boolean myContentExcludedFromLayout;
  private boolean myHasContent;
  /**
   * Recomputes the two content-excluded flags by visiting the subtree, skipping this element and
   * any element flagged implicit. A flag stays true only if every other visited element is
   * excluded of that kind on its own, without checking parents. Example: child A excluded from
   * compile and layout and child B excluded only from layout give compile false and layout true.
   * With no such elements, both flags become false.
   */
  private CachedValue myContentExcluded = new CachedValue(this, true) {
    protected Object compute() {
      myHasContent = false;
      myContentExcludedFromCompile = true;
      myContentExcludedFromLayout = true;
      accept(new BuildVisitor() {
        public void visitBeeElement(BeeElement element) {
          if(element == BeeElementImpl.this) return;
          if(element.is("implicit")) return;
          myHasContent = true;
          if(!element.isExcluded(false, BeeExcluded.COMPILATION)) myContentExcludedFromCompile = false;
          if(!element.isExcluded(false, BeeExcluded.LAYOUT)) myContentExcludedFromLayout = false;
        }
      }, true);
      if(!myHasContent) {
        myContentExcludedFromCompile = false;
        myContentExcludedFromLayout = false;
      }
      return getBee(false);
    }
  };

  public boolean isContentExcluded(BeeExcluded type) {
    // The answer is read from fields filled in by compute, not from the cached value, so compute
    // must run before the fields are read.
    myContentExcluded._compute();
    myContentExcluded.getValue();
    if(type == BeeExcluded.LAYOUT) return myContentExcludedFromLayout;
    if(type == BeeExcluded.COMPILATION) return myContentExcludedFromCompile;
    // Any type other than LAYOUT or COMPILATION, including null, throws IllegalArgumentException.
    throw new IllegalArgumentException(type + "");
  }

  public void setOrder(Object object, int orderPos) {
    myOrder.add(object, orderPos);
  }

  public void resetOrder(Object object) {
    myOrder.remove(object);
  }

  public int getOrder(Object object) {
    return myOrder.indexOf(object);
  }

  public Object[] getOrderedObjects() {
    return myOrder.getObjects();
  }

}
