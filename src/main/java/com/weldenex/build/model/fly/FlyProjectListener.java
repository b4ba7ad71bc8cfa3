/*
 * A listener typed to FlyEvent. processOnChange lets each event choose its own onChange overload.
 * Every overload forwards to onAnyChange by default, so a subclass can override one event kind or
 * all of them.
 */
package com.weldenex.build.model.fly;

import com.weldenex.platform.model.TreeElementEvent;
import com.weldenex.platform.model.TreeElementListener;

public class FlyProjectListener extends TreeElementListener.Typed {

  public FlyProjectListener() {
    super(FlyEvent.class);
  }

  /**
   * The constructor registers FlyEvent as the handled type, and this cast assumes only such events
   * arrive here.
   */
  protected final void processOnChange(TreeElementEvent occured) {
    ((FlyEvent) occured).accept(this);
  }

  public void onAnyChange(FlyEvent event) {
    super.onAnyChange(event);
  }

  public void onChange(FlyEvent.TypeChanged typeChanged) {
    onAnyChange(typeChanged);
  }

  public void onChange(FlyEvent.Added added) {
    onAnyChange(added);
  }

  public void onChange(FlyEvent.Removed removed) {
    onAnyChange(removed);
  }

  public void onChange(FlyEvent.Changed changed) {
    onAnyChange(changed);
  }

  public void onChange(FlyEvent.JarContentAdded added) {
    onAnyChange(added);
  }

  public void onChange(FlyEvent.JarContentRemoved added) {
    onAnyChange(added);
  }
}
