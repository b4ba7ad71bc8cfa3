/*
 * A mutable holder for one action's presentation state at one place: text, description, icon,
 * enabled, visible and a will-open-dialog flag, along with the application and view manager it was
 * created with. The update overloads funnel into the four-argument form, which overwrites all four
 * of its fields, and icon paths resolve through IconCache. Data lookups are delegated to the view
 * manager. equals and hashCode cover text, enabled, visible, description, icon, place and the
 * superclass attributes, leaving out the action, application, view manager and dialog flag, so
 * events for different actions that look the same compare equal.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionSystem.DataKey;
import com.weldenex.platform.actionSystem.Place;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionEvent;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.windowSystem.ViewManager;
import com.weldenex.ui.util.IconCache;

import javax.swing.Icon;

public final class UiActionEventImpl extends AttributeContainerImpl implements UiActionEvent {
  private ApplicationContainer myApp;
  private ViewManager myViewManager;
  private String myText;
  /**
   * Enabled stays false until an update or setEnabled, while visible starts true.
   */
  private boolean myEnabled;
  private boolean myVisible = true;
  private String myDescription;
  private Place myPlace;
  private Icon myIcon;
  private boolean myWillOpenDialog;
  private UiAction myAction;

  public UiActionEventImpl(UiAction action, ApplicationContainer app, ViewManager viewManager, Place place) {
    myAction = action;
    myApp = app;
    myViewManager = viewManager;
    myPlace = place;
  }

  public ApplicationContainer getApplication() {
    return myApp;
  }

  /**
   * Passes an empty description and, further down the chain, a null icon, so any earlier
   * description and icon are overwritten.
   */
  public void update(boolean enabled, String text) {
    update(enabled, text, "");
  }

  public void update(boolean enabled, String text, String description) {
    update(enabled, text, description, (Icon) null);
  }


  /**
   * Every overload ends here, and all four fields are replaced, so passing null clears a value
   * instead of keeping it.
   */
  public void update(boolean enabled, String text, String description, Icon icon) {
    myEnabled = enabled;
    myText = text;
    myDescription = description;
    myIcon = icon;
  }

  /**
   * The only update overload that sets the dialog flag; the others leave it unchanged.
   */
  public void update(boolean enabled, String text, String description, String iconPath, boolean willOpenDialog) {
    update(enabled, text, description, IconCache.get(this, iconPath));
    setWillOpenDialog(willOpenDialog);
  }

  public void update(boolean enabled, String text, String description, String iconPath) {
    update(enabled, text, description, IconCache.get(this, iconPath));
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public void setWillOpenDialog(boolean willOpenDialog) {
    myWillOpenDialog = willOpenDialog;
  }

  public boolean willOpenDialog() {
    return myWillOpenDialog;
  }

  public String getText() {
    return myText;
  }

  public String getDescription() {
    return myDescription;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public boolean isVisible() {
    return myVisible;
  }

  public Place getPlace() {
    return myPlace;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public void setIcon(String iconPath) {
    setIcon(IconCache.get(this, iconPath));
  }

  /**
   * Data comes from the view manager, not from this event's own attributes.
   */
  public Object getData(DataKey key) {
    return myViewManager.getData(key);
  }

  public UiAction getAction() {
    return myAction;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    UiActionEventImpl event = (UiActionEventImpl) o;

    if (myEnabled != event.myEnabled) return false;
    if (myVisible != event.myVisible) return false;
    if (myDescription != null ? !myDescription.equals(event.myDescription) : event.myDescription != null)
      return false;
    if (myIcon != null ? !myIcon.equals(event.myIcon) : event.myIcon != null) return false;
    if (myPlace != null ? !myPlace.equals(event.myPlace) : event.myPlace != null) return false;
    if (myText != null ? !myText.equals(event.myText) : event.myText != null) return false;
    // Superclass attributes are compared only after every field here has matched.
    if (!super.equals(o)) return false;

    return true;
  }

  public int hashCode() {
    // Hashes the same fields equals compares, combined with multiplier 29, so equal events hash
    // alike.
    int result = myText != null ? myText.hashCode() : 0;
    result = 29 * result + (myEnabled ? 1 : 0);
    result = 29 * result + (myVisible ? 1 : 0);
    result = 29 * result + (myDescription != null ? myDescription.hashCode() : 0);
    result = 29 * result + (myPlace != null ? myPlace.hashCode() : 0);
    result = 29 * result + (myIcon != null ? myIcon.hashCode() : 0);
    result = 29 * result + super.hashCode();
    return result;
  }
}
