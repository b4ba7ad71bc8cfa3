/*
 * Tree events for adding, removing or changing a build target, each carrying the affected target.
 * accept performs double dispatch: each subclass calls the BuildTargetListener.occured overload
 * for its own type, so a listener overrides only the overloads it cares about. TargetChanged also
 * names the changed property.
 */
package com.weldenex.build.model.target;

import com.weldenex.platform.model.TreeElementEvent;

public abstract class BuildTargetEvent extends TreeElementEvent {
  private BuildTarget myTarget;

  protected BuildTargetEvent(BuildTarget target) {
    myTarget = target;
  }

  public BuildTarget getTarget() {
    return myTarget;
  }

  /**
   * Prints the concrete event class and the target, for example "...BuildTargetEvent$TargetAdded
   * target=" followed by the target's own toString.
   */
  public String toString() {
    return getClass().getName() + " target=" + getTarget();
  }

  public abstract void accept(BuildTargetListener listener);


  public static class TargetAdded extends BuildTargetEvent {
    public TargetAdded(BuildTarget target) {
      super(target);
    }

    public void accept(BuildTargetListener listener) {
      listener.occured(this);
    }
  }

  public static class TargetRemoved extends BuildTargetEvent {
    public TargetRemoved(BuildTarget target) {
      super(target);
    }

    public void accept(BuildTargetListener listener) {
      listener.occured(this);
    }
  }

  public static class TargetChanged extends BuildTargetEvent {
    private String myPropertyName;

    public TargetChanged(BuildTarget target, String propertyName) {
      super(target);
      myPropertyName = propertyName;
    }

    public void accept(BuildTargetListener listener) {
      listener.occured(this);
    }

    public String getPropertyName() {
      return myPropertyName;
    }

    /**
     * Extends the base text with the property name.
     */
    public String toString() {
      return super.toString() + " property=" + myPropertyName;
    }
  }


}
