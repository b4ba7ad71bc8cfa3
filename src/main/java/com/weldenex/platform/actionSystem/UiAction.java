/*
 * Contract for UI actions: update refreshes the presentation from an event and execute performs
 * the action. Default stores text, description, icon and a dialog flag and pushes them on each
 * update before the subclass hook. DefaultAppFrame adds the AppFrameAction marker, and Placeholder
 * disables itself when executed.
 */
package com.weldenex.platform.actionSystem;

import com.weldenex.platform.windowSystem.ViewManager;
import com.weldenex.ui.util.IconCache;

import javax.swing.Icon;

public interface UiAction extends UiDispatch {
  void update(UiActionEvent event);
  void execute(UiActionEvent event);

  abstract class Default implements UiAction {
    protected String myText;
    protected String myDescription;
    protected Icon myIcon;
    private boolean myWillOpenDialog;

    public Default(String text) {
      this(text, "");
    }

    public Default(String text, String description) {
      this(text, description, null);
    }

    public Default(String text, String description, String iconPath) {
      set(text, description, iconPath, false);
    }

    public Default(String text, String description, String iconPath, boolean willOpenDialog) {
      set(text, description, iconPath, willOpenDialog);
    }

    /**
     * Resolves the icon through IconCache only for a non-null path; a null path leaves no icon.
     */
    protected final void set(String text, String description, String iconPath, boolean willOpenDialog) {
      myText = text;
      myDescription = description;
      myIcon = iconPath == null ? null : IconCache.get(this, iconPath);
      myWillOpenDialog = willOpenDialog;
    }

    /**
     * Final so the stored presentation is always applied first; subclasses customise in _update,
     * which can override any of it.
     */
    public final void update(UiActionEvent event) {
      event.update(true, myText, myDescription);
      event.setIcon(myIcon);
      event.setWillOpenDialog(myWillOpenDialog);
      _update(event);
    }

    protected void _update(UiActionEvent event) {
    }

    

    private ViewManager myViewManager;

    /**
     * Caches the ViewManager from the event's application after the first successful lookup; a
     * null result is looked up again on the next call.
     */
    protected final ViewManager getViewManager(UiActionEvent event) {
      if (myViewManager == null) {
        myViewManager = (ViewManager) event.getApplication().getComponent(ViewManager.class, false);
      }
      return myViewManager;
    }
  }

  abstract class DefaultAppFrame extends Default implements AppFrameAction {
    public DefaultAppFrame(String text) {
      super(text);
    }

    public DefaultAppFrame(String text, String description) {
      super(text, description);
    }

    public DefaultAppFrame(String text, String description, String iconPath) {
      super(text, description, iconPath);
    }

    protected DefaultAppFrame(String text, String description, String iconPath, boolean willOpenDialog) {
      super(text, description, iconPath, willOpenDialog);
    }
  }

  class Placeholder extends Default {
    public Placeholder(String text) {
      super(text);
    }

    public void execute(UiActionEvent event) {
      // Running a placeholder only disables it and keeps its text.
      event.update(false, myText);
    }
  }
}
