/*
 * Ordered, mutable list of UI actions that itself acts as an action, with listeners told of each
 * addition and each actual removal. Actions come from arrays or from ids resolved through a
 * UiActionRegistry, and an add can be tied to a disposable that removes it again. Visual adds an
 * icon and description to the presentation, and ToggleContainer reports selected when any child
 * toggle is selected.
 */
package com.weldenex.platform.actionSystem;

import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;
import com.weldenex.util.RuntimeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class UiActionGroup implements UiAction {
  /**
   * Shared stub that add silently drops, returning it without storing it or notifying listeners.
   */
  public static final UiAction INTERNAL_MODE_STUB = new InternalModeStubAction();
  /**
   * Duplicates are allowed; remove takes out only the first occurrence.
   */
  private List myActions = new ArrayList();
  protected String myName;
  private List myListeners = new ArrayList();
  private boolean myPopup;

  public UiActionGroup() {
    this("unkown", false);
  }

  public UiActionGroup(String name, boolean popup) {
    this(name, new UiAction[0], popup);
  }

  public UiActionGroup(String name, UiAction[] actions) {
    this(name, actions, true);
  }

  public UiActionGroup(String name, UiAction[] actions, boolean popup) {
    init(name, actions, popup);
  }

  /**
   * Resolves each id through the registry; addAll then skips any null results.
   */
  public UiActionGroup(String name, String[] actionIds, boolean popup, UiActionRegistry registry) {
    myName = name;
    UiAction[] actions = new UiAction[actionIds.length];
    for (int i = 0; i < actionIds.length; i++) {
      actions[i] = registry.getAction(actionIds[i]);
    }
    init(name, actions, popup);
  }

  private void init(String name, UiAction[] actions, boolean popup) {
    myName = name;
    addAll(actions);
    myPopup = popup;
  }


  /**
   * Skips null entries, whereas add rejects null with an exception.
   */
  public void addAll(UiAction[] actions) {
    for (int i = 0; i < actions.length; i++) {
      if (actions[i] != null) {
        add(actions[i]);
      }
    }
  }

  /**
   * Unlike addAll(UiAction[]), a registry lookup that returns null reaches add and throws; the
   * separator id needs no registry entry.
   */
  public void addAll(UiActionRegistry registry, String[] ids) {
    for (int i = 0; i < ids.length; i++) {
      if (Separator.ID.equals(ids[i])) {
        add(new Separator());
      } else {
        add(registry.getAction(ids[i]));
      }
    }

  }

  public void addSeparator() {
    add(new Separator());
  }

  public UiAction add(UiAction action) {
    return add(action, null);
  }

  /**
   * Listeners hear of the action after it is stored. With a parent disposable, disposing that
   * parent removes the action again, and if the action was already removed nothing is fired.
   */
  public UiAction add(final UiAction action, Disposable parentDisposable) {
    if (action == null) throw new IllegalArgumentException("Null action");
    if (action == INTERNAL_MODE_STUB) return action;
    myActions.add(action);
    fireAdded(action);
    if (parentDisposable != null) {
      Disposer.register(parentDisposable, new Disposable() {
        public void dispose() {
          remove(action);
        }
      });
    }
    return action;
  }

  public void remove(UiAction action) {
    // Listeners are told only when something was actually removed.
    boolean removed = myActions.remove(action);
    if (removed) {
      fireRemoved(action);
    }
  }

  /**
   * Presents the group as enabled, with its name as the text.
   */
  public void update(UiActionEvent event) {
    event.update(true, myName);
  }

  public void execute(UiActionEvent event) {
  }

  public UiAction[] getActions() {
    return (UiAction[])myActions.toArray(new UiAction[myActions.size()]);
  }

  public String toString() {
    return "Group: " + myName;
  }

  private void fireAdded(UiAction action) {
    ActionGroupListener[] all = getListeners();
    for (int i = 0; i < all.length; i++) {
      all[i].onAdded(action);
    }
  }

  private void fireRemoved(UiAction action) {
    ActionGroupListener[] all = getListeners();
    for (int i = 0; i < all.length; i++) {
      all[i].onRemoved(action);
    }
  }

  private ActionGroupListener[] getListeners() {
    return (ActionGroupListener[])myListeners.toArray(new ActionGroupListener[myListeners.size()]);
  }

  public void addListener(ActionGroupListener listener) {
    myListeners.add(listener);
  }

  public void removeListener(ActionGroupListener listener) {
    myListeners.remove(listener);
  }

  public void removeAll() {
    // Iterates a snapshot so that removals do not disturb the loop.
    UiAction[] all = getActions();
    for (int i = 0; i < all.length; i++) {
      remove(all[i]);
    }
  }

  public boolean isPopup() {
    return myPopup;
  }

  protected final String getName() {
    return myName;
  }

  public static class Visual extends UiActionGroup {
    private Icon myIcon;
    private String myDescription;

    public Visual(String name, Icon icon, String[] actionIds, boolean popup, UiActionRegistry registry) {
      super(name, actionIds, popup, registry);
      myIcon = icon;
    }

    public Visual(String name, String desc, Icon icon, boolean popup, UiActionRegistry registry) {
      super(name, new String[0], popup, registry);
      myIcon = icon;

      myDescription = desc;
    }

    /**
     * Both calls set the name. The second also applies the description and, when present, the
     * icon, so it wins over the plain base update.
     */
    public void update(UiActionEvent event) {
      super.update(event);
      if (myIcon != null) {
        event.update(true, myName, myDescription, myIcon);
      } else {
        event.update(true, myName, myDescription);
      }
    }
  }

  public static class ToggleContainer extends Visual {
    public ToggleContainer(String name, Icon icon, String[] actionIds, boolean popup, UiActionRegistry registry) {
      super(name, icon, actionIds, popup, registry);
    }

    /**
     * Updates each child toggle with this same event and stops at the first one that reports
     * SELECTED. For example, children [plain, toggle off, toggle on] give selected true after two
     * toggle updates. Non-toggle children are skipped. The final flag is written back, and the
     * group's own presentation then overwrites whatever the children set.
     */
    public void update(UiActionEvent event) {
      boolean selected = false;
      UiAction[] actions = getActions();
      o:
      for (int i = 0; i < actions.length; i++) {
        UiAction each = actions[i];
        if (!(each instanceof UiToggleAction)) continue o;

        each.update(event);
        if (event.is(UiToggleAction.SELECTED)) {
          selected = true;
          break o;
        }
      }

      event.set(UiToggleAction.SELECTED, selected);
      super.update(event);
    }

  }

  private static class InternalModeStubAction implements UiAction {
    public void update(UiActionEvent event) { }

    public void execute(UiActionEvent event) { }
  }

  private boolean toAdd(UiAction action) {
    if (RuntimeInfo.isInternalMode()) return true;
    return action != INTERNAL_MODE_STUB;
  }
}
