/*
 * Change events for the installation model. Each event dispatches itself to the matching onChange
 * overload of a FlyProjectListener through accept. TypeChanged carries a property key and a new
 * value. The Layout subclasses carry a parent file and a child element for additions, removals and
 * changes. The JarContent variants also carry the linked build element.
 */
package com.weldenex.build.model.fly;

import com.weldenex.build.model.bee.BeeLayoutable;
import com.weldenex.build.model.fly.layout.FlyFile;
import com.weldenex.platform.model.TreeElementEvent;
import com.weldenex.util.StringUtil;

public abstract class FlyEvent extends TreeElementEvent {
  /**
   * Each concrete subclass implements this as listener.onChange(this), so the overload is chosen
   * by the subclass's own static type.
   */
  public abstract void accept(FlyProjectListener listener);

  public static class TypeChanged extends FlyEvent {
    private String myChangedTarget;
    private Object myNewValue;

    /**
     * The key names the changed property, such as FlyDesktop.WEBSTART, and the value is its new
     * setting, such as a Boolean.
     */
    public TypeChanged(String changedTarget, Object newValue) {
      myChangedTarget = changedTarget;
      myNewValue = newValue;
    }

    public String getChangedTarget() {
      return myChangedTarget;
    }

    public Object getNewValue() {
      return myNewValue;
    }

    public void accept(FlyProjectListener listener) {
      listener.onChange(this);
    }

    public String toString() {
      return "TypeChanged target=" + myChangedTarget + " value=" + myNewValue;
    }
  }


  public abstract static class Layout extends FlyEvent {
    private FlyFile myParent;
    private FlyElement myChild;


    public Layout(FlyFile parent, FlyElement child) {
      myParent = parent;
      myChild = child;
    }

    public final FlyFile getParent() {
      return myParent;
    }

    public final FlyElement getChild() {
      return myChild;
    }

    public String toString() {
      // The short class name makes the text name the concrete kind, for example "Added parent=...
      // child=...".
      return StringUtil.getShortName(getClass()) + " parent=" + myParent + " child=" + myChild;
    }
  }


  public static class Added extends Layout {
    public Added(FlyFile parent, FlyElement child) {
      super(parent, child);
    }

    public void accept(FlyProjectListener listener) {
      listener.onChange(this);
    }
  }


  public static class Removed extends Layout {
    public Removed(FlyFile parent, FlyElement child) {
      super(parent, child);
    }

    public void accept(FlyProjectListener listener) {
      listener.onChange(this);
    }
  }


  public static class Changed extends Layout {
    public Changed(FlyFile parent, FlyElement child) {
      super(parent, child);
    }

    public void accept(FlyProjectListener listener) {
      listener.onChange(this);
    }
  }

  /**
   * This class is private, so only the two public subclasses below can be built from it.
   */
  private static abstract class JarContent extends Layout {
    private BeeLayoutable myElement;

    public JarContent(FlyFile child, BeeLayoutable element) {
      // The file is passed as both parent and child, so getParent and getChild return the same
      // object for jar content events.
      super(child, child);
      myElement = element;
    }

    public BeeLayoutable getElement() {
      return myElement;
    }
  }


  public static class JarContentAdded extends JarContent {
    public JarContentAdded(FlyFile child, BeeLayoutable element) {
      super(child, element);
    }

    public void accept(FlyProjectListener listener) {
      listener.onChange(this);
    }
  }


  public static class JarContentRemoved extends JarContent {
    public JarContentRemoved(FlyFile child, BeeLayoutable element) {
      super(child, element);
    }

    public void accept(FlyProjectListener listener) {
      listener.onChange(this);
    }
  }
}
