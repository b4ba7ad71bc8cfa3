/*
 * A named library keeps an ordered set of classpath entries keyed by absolute path, so each
 * absolute location is held at most once, whatever text it was added with. Adds and removes go
 * through execute with a change action and a library classpath event, so listeners such as
 * BeeProjectListener see each change. write stores the name and one path element per entry,
 * holding its macro path plus any aggregation filter; read rebuilds each entry through the path
 * factory and re-adds it with addPath. The owning container is set from outside and is used by
 * delete.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.impl.BeeDependeeFacadeImpl;
import com.weldenex.build.model.bee.impl.BeeElementImpl;
import com.weldenex.build.model.bee.impl.BeeLayoutableImpl;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.xml.Restorable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class BeeNamedLibrary extends BeeElementImpl implements BeeClassPathElement, BeePath.Owner {
  /**
   * Keys are absolute path strings and values the BeePath stored for them; insertion order fixes
   * the order of getPaths, the visitor walk and the written XML.
   */
  private Map myPaths = new LinkedHashMap();
  private LibraryContainer myContainer;
  private boolean myDeclarationMissed;
  private BeeDependeeFacadeImpl myDependeeFacade = new BeeDependeeFacadeImpl(this);
  private BeeLayoutableImpl myLayoutableFacade = new BeeLayoutableImpl(this);
  private String myLibraryName;

  public BeeNamedLibrary(String name) {
    super(name);
    myLibraryName = name;
  }

  /**
   * The path is resolved against the project from getBee(true), so relative text is taken relative
   * to that project.
   */
  public void addPathFromProject(String path) {
    assert path!=null;
    addPath(new BeePath(getBee(true), path));
  }

  /**
   * Returns the entry already stored under the same absolute path, with no event, when there is
   * one; otherwise stores and returns the argument. If two different BeePath objects resolve to
   * one absolute path, the second call returns the first object and the second is never attached.
   */
  public BeePath addPath(final BeePath path) {
    assert path != null;
    final String absolutePath = path.getAbsolutePath();
    // A one-element array lets the anonymous change action read and assign the result, since a
    // captured local must be final.
    final BeePath[] result = new BeePath[] { (BeePath) myPaths.get(absolutePath) };
    if (result[0] != null) return result[0];
    result[0] = path;
    // Attaching, storing and setting the label happen inside one change action, announced as
    // LibraryClassPathAdded.
    execute(new TreeElement.ChangeAction() {
      public void run() {
        result[0].attachTo(BeeNamedLibrary.this);
        myPaths.put(absolutePath, result[0]);
        // Inside a library each entry is labelled with its full absolute path instead of BeePath's
        // default presentation.
        path.setPresentation(new Presentation.OneIcon("/nodes/file.png") {
          public String getPresentableName(boolean shortForm) {
            return result[0].getAbsolutePath();
          }
        });
      }
    }, new BeeEvent.LibraryClassPathAdded(path));
    return result[0];
  }

  public void removePath(final BeePath path) {
    // Lookup is by absolute path, and nothing runs or fires when no entry is stored there.
    if (!myPaths.containsKey(path.getAbsolutePath())) return;
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myPaths.remove(path.getAbsolutePath());
        path.detach();
      }
    }, new BeeEvent.LibraryClassPathRemoved(path));
  }

  /**
   * BeePath.Owner hook: a BeePath's own delete() reaches removePath through here.
   */
  public void delete(BeePath path) {
    removePath(path);
  }

  public List getPaths() {
    // A fresh list each call, so callers can change it, or remove paths while walking it, without
    // touching the map.
    ArrayList result = new ArrayList();
    result.addAll(myPaths.values());
    return result;
  }

  /**
   * The library is visited first, then its paths in insertion order.
   */
  public void accept(BeeElementVisitor visitor, boolean recursive) {
    visitor.visitBeeNamedLibrary(this);
    if (recursive) {
      List paths = getPaths();
      for (int i = 0; i < paths.size(); i++) {
        BeePath each = (BeePath) paths.get(i);
        each.accept(visitor, recursive);
      }
    }
  }

  public LibraryContainer getContainer() {
    return myContainer;
  }

  public boolean isDeclarationMissed() {
    return myDeclarationMissed;
  }

  public void setDeclarationMissed(boolean missed) {
    myDeclarationMissed = missed;
  }

  public void setContainer(LibraryContainer container) {
    myContainer = container;
  }

  public String getPathID() {
    return getName();
  }

  /**
   * Paths are written in macro form; the collectFiles attribute appears only for aggregated
   * entries.
   */
  public void write(Element target) throws Restorable.WriteError {
    target.setAttribute("name", getName());
    List path = getPaths();
    for (int i=0; i<path.size(); i++) {
      BeePath beePath = (BeePath) path.get(i);
      Element element1 = new Element("path");
      element1.setText(beePath.getMacroPath());
      beePath.writeAggregateInfo(element1); //if aggregated path write filter
      target.addContent(element1);
    }
  }

  /**
   * Each path element's trimmed text is resolved against getParentPath(); entries whose absolute
   * path is already loaded are dropped by addPath.
   */
  public void read(Element source) throws Restorable.ReadError {
    List paths = findOrCreateChildren(source, "path");
    for (int i = 0; i < paths.size(); i++) {
      Element eachElement = (Element) paths.get(i);
      String path = eachElement.getTextTrim();
      BeePath beePath = getPathFactory().createPath(getParentPath(), path);
      beePath.readAggregationPattern(eachElement); //if aggregated path read filter
      addPath(beePath);
    }
  }

  public ChildrenInfo getChildrenInfo() {
    ChildrenInfo info = new ChildrenInfo();
    // Children are listed under the key "path" in insertion order.
    info.putAll("path", getPaths());
    return info;
  }

  protected Presentation createPresentation() {
    return new Presentation.Impl("/nodes/libraryOpen.png", "/nodes/libraryClosed.png") {
      public String getPresentableName(boolean shortForm) {
        return BeeNamedLibrary.this.getName();
      }
    };
  }

  public void delete() {
    // Expects setContainer to have been called; removal is left to that container.
    myContainer.removeElement(this);
  }

  public BeeDependee.Facade getDependeeFacade() {
    return myDependeeFacade;
  }

  public BeeLayoutable.Facade getLayoutableFacade() {
    return myLayoutableFacade;
  }

  /**
   * Always true for a named library.
   */
  public boolean isTargetedElement() {
    return true;
  }

}
