/*
 * Builds named path definitions whose entries are either literal paths or references to other ids,
 * then flattens the references into literal entries before Ant path elements are made. Callers
 * create elements and add entries, call inlineAll on the table, and only then call createPath on
 * each element. Inlining is recursive and done at most once per element. An in-progress flag lets
 * a cycle stop by keeping the back reference, and a reference to an id that is not in the table is
 * kept as a reference.
 */
package com.weldenex.build.model.generators.build.injectors.compilation;

import com.weldenex.build.model.ant.AntElement;
import com.weldenex.build.model.ant.AntPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PathTable {

  private Map myId2Path = new HashMap();


  public Element createElement(String id) {
    Element element = new Element(this, id);
    // Registering an id a second time replaces the earlier element.
    myId2Path.put(id, element);

    return element;
  }

  public void inlineAll() {
    Iterator ids = myId2Path.keySet().iterator();

    while (ids.hasNext()) {
      String id = (String) ids.next();
      Element eachElement = getPath(id);
      eachElement.inlineAll();
    }
  }

  private Element getPath(String id) {
    return (Element) myId2Path.get(id);
  }

  /**
   * Order follows the HashMap and is unspecified.
   */
  public Element[] getElements() {
    Collection elements = myId2Path.values();
    return (Element[]) elements.toArray(new Element[elements.size()]);
  }


  public static class Element {

    private String myId;
    private Set myChildren = new LinkedHashSet();
    private Set myPaths = new LinkedHashSet();
    private List myInlinedChildren;
    private PathTable myTable;
    private boolean myInlinedNow;


    public Element(PathTable table, String id) {
      myTable = table;
      myId = id;
    }

    public void addPathElement(String path) {
      Path pathObject = new Path(path);
      myChildren.add(pathObject);
      myPaths.add(pathObject);
    }

    public void addPathRef(String id) {
      myChildren.add(new Ref(id));
    }

    public String getId() {
      return myId;
    }

    /**
     * Worked case: A holds path x and ref B, and B holds path y and ref A. Inlining A reaches B,
     * which sees A in progress and keeps ref:A, so B becomes [y, ref:A]. A copies those entries in
     * after x and drops its own reference, ending as [x, y].
     */
    public void inlineAll() {
      // A non-null list means this element was already flattened, either directly or while
      // inlining a referrer, so a second call does nothing.
      if (myInlinedChildren != null) return;

      myInlinedChildren = new ArrayList();
      myInlinedNow = true;

      Iterator iterator = myChildren.iterator();

      while (iterator.hasNext()) {
        Child each = (Child) iterator.next();
        each.inline(myTable, myInlinedChildren);
      }

      // a reference back to this element, copied in from a cyclic path, would point at itself
      myInlinedChildren.remove(new Ref(myId));
      myInlinedNow = false;
    }

    public List getInlinedChildren() {
      return myInlinedChildren;
    }


    /**
     * Requires inlineAll to have run first; before that the inlined list is null.
     */
    public AntElement createPath() {
      AntPath path = new AntPath(myId);

      for (int i = 0; i < myInlinedChildren.size(); i++) {
        Child eachChild = (Child) myInlinedChildren.get(i);
        eachChild.addChildTo(path);
      }

      return path;
    }


    public abstract static class Child {

      protected final String myPath;


      protected Child(String path) {
        myPath = path;
      }

      abstract void inline(PathTable table, List inlinedChildren);

      /**
       * Equality needs the same subclass and the same path string. A Path and a Ref with the same
       * text are therefore distinct, and both are kept in the sets and lists.
       */
      public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Child child = (Child) o;

        if (myPath != null ? !myPath.equals(child.myPath) : child.myPath != null) return false;

        return true;
      }

      public int hashCode() {
        return (myPath != null ? myPath.hashCode() : 0);
      }

      public abstract void addChildTo(AntPath path);
    }


    private static class Ref extends Child {

      public Ref(String ref) {
        super(ref);
      }

      void inline(PathTable table, List inlinedChildren) {
        Element path = table.getPath(myPath);

        if (path != null) {
          // a cyclic reference stays a reference instead of being inlined
          if (path.isInlinedNow()) {
            inlinedChildren.add(this);
          } else {
            path.inlineAll();
            List toInline = path.getInlinedChildren();

            for (int i = 0; i < toInline.size(); i++) {
              Child toInlineChild = (Child) toInline.get(i);
              // Entries already present are skipped, so a path reached through two references
              // appears once, at its first position.
              if (!inlinedChildren.contains(toInlineChild)) {
                inlinedChildren.add(toInlineChild);
              }
            }
          }
        } else {
          // An unknown id cannot be flattened, so it is emitted as a refid.
          inlinedChildren.add(this);
        }
      }

      public void addChildTo(AntPath path) {
        path.addRefId(myPath);
      }

      public String toString() {
        return "ref:" + myPath;
      }
    }


    private boolean isInlinedNow() {
      return myInlinedNow;
    }


    private static class Path extends Child {

      public Path(String path) {
        super(path);
      }

      void inline(PathTable table, List inlinedChildren) {
        if (!inlinedChildren.contains(this)) {
          inlinedChildren.add(this);
        }
      }

      public String toString() {
        return myPath;
      }

      public void addChildTo(AntPath path) {
        path.addPath(myPath);
      }
    }
  }
}
