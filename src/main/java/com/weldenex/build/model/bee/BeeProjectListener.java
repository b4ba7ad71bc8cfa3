/*
 * Accepts only BeeEvent instances, the type given to the base constructor, and hands each to the
 * event's accept method, which calls the onChange overload for its own type. Every overload here
 * forwards to onAnyChange, so a subclass can override one catch-all or just the events it cares
 * about.
 */
package com.weldenex.build.model.bee;

import com.weldenex.platform.model.TreeElementEvent;
import com.weldenex.platform.model.TreeElementListener;

public class BeeProjectListener extends TreeElementListener.Typed {

  public BeeProjectListener() {
    super(BeeEvent.class);
  }

  /**
   * Final so subclasses cannot skip the dispatch; they override onChange or onAnyChange.
   */
  protected final void processOnChange(TreeElementEvent event) {
    ((BeeEvent) event).accept(this);
  }

  public void onAnyChange(BeeEvent event) {
    // Each typed onChange below forwards here, so overriding this catches all of them.
    super.onAnyChange(event);
  }

  public void onChange(BeeEvent.ElementExcludedChanged event) {
    onAnyChange(event);
  }

  public void onChange(BeeEvent.PathChanged event) {
    onAnyChange(event);
  }

  public void onChange(BeeEvent.LibraryAdded event) {
    onAnyChange(event);
  }

  public void onChange(BeeEvent.LibraryRemoved event) {
    onAnyChange(event);
  }

  public void onChange(BeeEvent.LibraryClassPathAdded event) {
    onAnyChange(event);
  }

  public void onChange(BeeEvent.LibraryClassPathRemoved event) {
    onAnyChange(event);
  }

  public void onChange(BeeEvent.Module.Added added) {
    onAnyChange(added);
  }

  public void onChange(BeeEvent.Module.Removed removed) {
    onAnyChange(removed);
  }

  public void onChange(BeeEvent.Module.SourceAdded added) {
    onAnyChange(added);
  }

  public void onChange(BeeEvent.Module.SourceRemoved removed) {
    onAnyChange(removed);
  }

  public void onChange(BeeEvent.Module.OutputAdded added) {
    onAnyChange(added);
  }

  public void onChange(BeeEvent.Module.OutputRemoved removed) {
    onAnyChange(removed);
  }

  public void onChange(BeeEvent.DependencyAdded added) {
    onAnyChange(added);
  }

  public void onChange(BeeEvent.DependencyRemoved removed) {
    onAnyChange(removed);
  }
}
