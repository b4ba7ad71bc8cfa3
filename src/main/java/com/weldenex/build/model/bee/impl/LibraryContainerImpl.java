/*
 * Keeps the classpath elements owned by one parent element: named libraries and path-based
 * libraries. Each add or remove runs as a change action through that parent, with a LibraryAdded
 * or LibraryRemoved event, and each add records a dependency of the parent on the element.
 * Path-based libraries are shared through the registry of the nearest enclosing BeeProject.
 * addLibrary first looks a path up there and reuses the library already registered, so one
 * canonical path leads to one library object. The class also implements that registry itself,
 * keyed by canonical path, and write and read turn the owned elements into XML children and back,
 * keeping their order.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.AccessType;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.bee.BeeEvent;
import com.weldenex.build.model.bee.BeeLibrary;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeReferenced;
import com.weldenex.build.model.bee.BeeXml;
import com.weldenex.build.model.bee.LibraryContainer;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.path.ElementPath;
import com.weldenex.platform.model.path.TrackableElement;
import com.weldenex.platform.model.xml.OrderProvider;
import com.weldenex.platform.model.xml.OrderedContent;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.model.xml.RestorableElement;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class LibraryContainerImpl extends RestorableElement.Basic
        implements LibraryContainer.Registry, BeeXml, TrackableElement {
  private BeeElementImpl myParent;

  /**
   * Owned elements in insertion order; membership in this collection decides whether add and
   * remove do anything.
   */
  private BeeElementCollection myLibraries = new BeeElementCollection(
          BeeClassPathElement.class);
  private LibraryContainer myContainer;

  /**
   * Canonical path string to BeeLibrary, used when this object serves as a registry; keys are
   * strings, not BeePath objects, so two paths with the same canonical form share one entry.
   */
  private Map myPaths2Elements = new LinkedHashMap();

  public LibraryContainerImpl(BeeElementImpl parent) {
    this(parent,null);
  }

  public LibraryContainerImpl(BeeElementImpl parent, LibraryContainer container) {
    myParent = parent;
    // A null container means this object is the container; elements added later receive this value
    // through setContainer.
    myContainer = container != null ? container : this;
  }

  public BeeNamedLibrary findOrCreateNamedLibrary(final String name,
                                                  AccessType accessType) {
    // The current match, or null, is passed along with a factory, so the access type decides
    // whether to return the match or call addNamedLibrary.
    return (BeeNamedLibrary) accessType.processFindOrCreate(getNamedLibrary(name),
            new AccessType.ElementFactory() {
              public BeeReferenced create() {
                return addNamedLibrary(name);
              }
            });
  }

  public BeeLibrary findOrCreateLibrary(final BeeLibrary library,
                                        AccessType accessType) {
    // Lookup is by the library's path in the project registry, so a library with an equal path
    // owned by another container counts as found.
    return (BeeLibrary) accessType.processFindOrCreate(findLibraryBy(library),
            new AccessType.ElementFactory() {
              public BeeReferenced create() {
                return addLibrary(library);
              }
            });
  }

  public BeeNamedLibrary getNamedLibrary(String name) {
    List elements = myLibraries.getList();
    // Linear scan that returns the first named library whose name equals the argument; path
    // libraries are skipped, and null is returned when nothing matches.
    for (int i = 0; i < elements.size(); i++) {
      Object element = elements.get(i);
      if (element instanceof BeeNamedLibrary) {
        BeeNamedLibrary beeLibrary = (BeeNamedLibrary) element;
        if (beeLibrary.getName().equals(name)) {
          TreeElement parent = beeLibrary.getParentElement();
          // Checked only with assertions enabled: a found library must be attached to this
          // container's parent.
          assert parent == myParent:"Lib name=" + name + " parent=" + parent +
                  " expected=" + myParent;

          return beeLibrary;
        }
      }
    }
    return null;
  }

  public BeeNamedLibrary addLibrary(BeeNamedLibrary library) {
    return (BeeNamedLibrary) addElement(library, true);
  }

  private BeeClassPathElement addElement(final BeeClassPathElement element,
                                         final boolean attach) {
    // Already owned: only the dependency is recorded, and the stored instance is returned, which
    // may be a different object that compares equal to the argument.
    if (myLibraries.contains(element)) {
      myParent.addDependency(element);
      return (BeeClassPathElement) myLibraries.get(myLibraries.indexOf(element));
    }
    else {
      // With attach false the event still fires and the dependency is added, but the element stays
      // out of this list and keeps its current parent and container; addLibrary uses this for a
      // library already registered in the project.
      myParent.execute(new TreeElement.ChangeAction() {
        public void run() {
          if (attach) {
            myLibraries.add(element);
            element.attachTo(myParent);
            element.setContainer(myContainer);
          }
        }
      }, new BeeEvent.LibraryAdded(element));
      myParent.addDependency(element);
      return element;
    }
  }

  public void removeElement(final BeeClassPathElement element) {
    if (!myLibraries.contains(element)) {
      return;
    }
    // The facades are told before the element leaves the list and is detached, while it still has
    // its parent; the LibraryRemoved event goes with the change.
    myParent.execute(new TreeElement.ChangeAction() {
      public void run() {
        element.getDependeeFacade().beforeRemove();
        element.getLayoutableFacade().beforeDelete();
        myLibraries.remove(element);
        removeFromPathsRegistry(element);
        element.detach();
        element.setContainer(null);
      }
    }, new BeeEvent.LibraryRemoved(element));
  }

  private void removeFromPathsRegistry(BeeClassPathElement element) {
    // Unregisters every path of the element from the project registry, so a later addLibrary for
    // one of those paths creates a new library.
    LibraryContainer.Registry registry = getClasspathRegistry();
    List paths = element.getPaths();
    for (int i = 0; i < paths.size(); i++) {
      BeePath each = (BeePath) paths.get(i);
      registry.unregister(each);
    }
  }

  public BeeNamedLibrary addNamedLibrary(String name) {
    return addLibrary(new BeeNamedLibrary(name));
  }

  public BeeLibrary addLibrary(BeeLibrary root) {
    // Example: two containers each read a classpath element with the same canonical path. The
    // first call finds nothing, so it adds and registers the root. The second call gets that
    // instance back and adds it without attaching, so only the dependency is recorded.
    BeeLibrary element = getClasspathRegistry().getClassPathRootFor(root);
    if (element == null) {
      addElement(root,true);
      // The root is registered under itself, as a BeeLibrary is also accepted where a BeePath is
      // expected.
      getClasspathRegistry().register(root, root);
      return root;
    }
    else {
      addElement(element,false);
      return element;
    }
  }

  public BeeLibrary findLibraryBy(BeePath path) {
    return getClasspathRegistry().getClassPathRootFor(path);
  }

  public void removeLibrary(BeeNamedLibrary library) {
    // Unlike removeElement, this runs no change action, fires no LibraryRemoved event, notifies no
    // facades and leaves the path registrations as they are.
    if (myLibraries.remove(library)) {
      library.detach();
      library.setContainer(null);
    }
  }

  public boolean contains(BeeClassPathElement element) {
    return myLibraries.contains(element);
  }

  public BeeClassPathElement[] getOwnClassPath() {
    return (BeeClassPathElement[]) myLibraries.getElements();
  }

  public static class Project extends LibraryContainerImpl {
    private BeeProject myProject;

    public Project(BeeProjectImpl project) {
      // The project serves as both parent and container, so elements added here get the project as
      // their container.
      super(project,project);
      myProject = project;
      // Attaches this container itself under the project in the tree.
      attachTo(myProject);
    }

    protected Presentation createPresentation() {
      return new Presentation.Delegate(myProject.getPresentation()) {
        public String getPresentableName(boolean shortForm) {
          return "Project";
        }
      };
    }

    protected TreeElement getNavigatableElement() {
      return myProject;
    }
  }

  public static class Global extends LibraryContainerImpl {
    private BeeProject myProject;

    public Global(BeeProjectImpl project) {
      // No container is passed, so elements added here get this Global object as their container.
      super(project);
      myProject = project;
      attachTo(myProject);
    }

    protected Presentation createPresentation() {
      return new Presentation.Delegate(myProject.getPresentation()) {
        public String getPresentableName(boolean shortForm) {
          return "Global";
        }
      };
    }

    protected TreeElement getNavigatableElement() {
      return myProject;
    }
  }

  public void write(final OrderedContent content,
                    final OrderProvider order) throws Restorable.WriteError {
    // Elements of any other type are not written. Named libraries write themselves, and path
    // libraries store their macro path plus aggregate info.
    BeeClassPathElement[] elements = getOwnClassPath();
    for (int i = 0; i < elements.length; i++) {
      BeeClassPathElement eachElement = elements[i];
      if (eachElement instanceof BeeNamedLibrary) {
        Element libElement = new Element("library");
        eachElement.write(libElement);
        content.add(libElement, eachElement, order);
      }
      else if (eachElement instanceof BeeLibrary) {
        Element libElement = new Element("classpath-element");
        libElement.setAttribute("path",
                ((BeeLibrary) eachElement).getMacroPath());
        ((BeeLibrary) eachElement).writeAggregateInfo(libElement);
        content.add(libElement, eachElement, order);
      }
    }
  }

  public void read(Element source) throws Restorable.ReadError {
    List all = source.getChildren();
    // The child index i, counted over all children including unknown ones, becomes the element's
    // order, so the written sequence survives a round trip.
    for (int i = 0; i < all.size(); i++) {
      final Element each = (Element) all.get(i);
      if ("library".equals(each.getName())) {
        String eachName = each.getAttributeValue("name");
        // If an equal named library is already owned, that instance is returned and read into.
        final BeeNamedLibrary lib = addNamedLibrary(eachName);
        lib.read(each);
        myParent.setOrder(lib, i);
      }
      else if ("classpath-element".equals(each.getName())) {
        String path = each.getAttributeValue("path");
        // The path is resolved against the parent's parent path. addLibrary may return an already
        // registered library, which then receives the aggregation pattern.
        BeeLibrary lib = addLibrary(myParent.getPathFactory().createLibraryPath(
                myParent.getParentPath(),path));
        lib.readAggregationPattern(each);
        myParent.setOrder(lib, i);
      }
    }

  }

  public LibraryContainer.Registry getClasspathRegistry() {
    // Looks up from the parent for a BeeProject; the assertion requires the container to sit
    // inside one.
    BeeProject beeProject =
            (BeeProject) myParent.getParentOfType(BeeProject.class, true);
    assert beeProject != null;
    return beeProject;
  }

  public BeeLibrary getClassPathRootFor(BeePath path) {
    // Null when no library has been registered for that canonical path.
    return (BeeLibrary) myPaths2Elements.get(path.getCanonicalPath());
  }

  public void register(BeePath path, BeeLibrary element) {
    // A second registration for the same canonical path replaces the first.
    myPaths2Elements.put(path.getCanonicalPath(), element);
  }

  public void unregister(BeePath path) {
    myPaths2Elements.remove(path.getCanonicalPath());
  }


  public BeeElement getContainerHolder() {
    return myParent;
  }

  public String getPathID() {
    return null;
  }

  public ChildrenInfo getChildrenInfo() {
    return null;
  }

  public ElementPath getTrackablePath() {
    return ElementPath.getPath(this);
  }

  public void accept(TreeElementVisitor visitor, boolean recursive) {
    // Visits each owned element but not this container itself; recursive is passed on unchanged.
    BeeClassPathElement[] elements = getOwnClassPath();
    for (int i = 0; i < elements.length; i++) {
      BeeClassPathElement each = elements[i];
      each.accept(visitor, recursive);
    }
  }
}
