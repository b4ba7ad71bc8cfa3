/*
 * An application component that maps string ids to UI actions in both directions and builds
 * groups, popups, toolbars and menu bars from them. When the component starts, setup loads a class
 * named from the application code and instantiates it through the container. A listener on the
 * global MenuSelectionManager shows the long description of the selected, enabled menu item in the
 * focused frame's status bar, or clears it. The view manager and keymap registry are fetched from
 * the application on each call instead of being stored.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionSystem.KeymapRegistry;
import com.weldenex.platform.actionSystem.Place;
import com.weldenex.platform.actionSystem.PopupMenu;
import com.weldenex.platform.actionSystem.Separator;
import com.weldenex.platform.actionSystem.Toolbar;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionGroup;
import com.weldenex.platform.actionSystem.UiActionRegistry;
import com.weldenex.platform.actionSystem.impl.toolbar.ToolbarImpl;
import com.weldenex.platform.application.Application;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.application.components.ActiveComponent;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.platform.ui.view.impl.ViewManagerImpl;
import com.weldenex.platform.windowSystem.ViewManager;
import com.weldenex.util.RuntimeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UiActionRegistryImpl implements UiActionRegistry, ActiveComponent {
  /**
   * The two maps are kept in step by register and unregister. Ids are unique, but one action
   * registered under two ids keeps only the later id: register("A", x) then register("B", x) makes
   * getId(x) return "B".
   */
  private Map myId2Action = new HashMap();
  private Map myAction2Id = new HashMap();
  private ApplicationContainer myApplication;

  public UiActionRegistryImpl(ApplicationContainer application) {
    myApplication = application;

    MenuSelectionManager.defaultManager().addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        updateStatusText();
      }
    });
  }

  private void updateStatusText() {
    // Does nothing while the application frame is hidden.
    if (getViewManager().isAppFrameVisible()) {
      MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
      // The last element of the selected path is the deepest selected element; anything other than
      // an enabled item with a long description clears the status text.
      if (path.length > 0 && path[path.length - 1] instanceof JMenuItem) {
        JMenuItem item = (JMenuItem) path[path.length - 1];
        if (item.isEnabled()) {
          Action action = item.getAction();
          if (action != null && action.getValue(Action.LONG_DESCRIPTION) != null) {
            String description = action.getValue(Action.LONG_DESCRIPTION).toString();
            updateStatus(description);
            return;
          }
        }
      }

      updateStatus("");
    }
  }

  private void updateStatus(String description) {
    getViewManager().getFocusedAppFrame().getStatusBar().setText(description);
  }

  /**
   * Throws before touching either map, so a duplicate id leaves the earlier registration intact;
   * the action is returned for chaining.
   */
  public UiAction register(String id, UiAction action) {
    if (myId2Action.containsKey(id)) {
      throw new IllegalArgumentException("Duplicate action registration: " + id + " existing=" + myId2Action.get(id) + " new=" + action);
    }

    myId2Action.put(id, action);
    myAction2Id.put(action, id);

    return action;
  }

  public void unregister(String id) {
    UiAction action = getAction(id);
    myId2Action.remove(id);
    myAction2Id.remove(action);
  }

  public UiAction getAction(String id) {
    // Outside internal mode, any id starting with "Internal::" yields the shared stub, whether or
    // not it was registered. For example, "Internal::Dump" returns INTERNAL_MODE_STUB.
    if (id != null && !RuntimeInfo.isInternalMode() && id.startsWith("Internal::")) {
      return UiActionGroup.INTERNAL_MODE_STUB;
    }

    // An unknown id or a null id gives null.
    return (UiAction)myId2Action.get(id);
  }

  public String getId(UiAction action) {
    return (String) myAction2Id.get(action);
  }

  public UiActionGroup createGroup(String name, UiAction[] actions, boolean popup) {
    return new UiActionGroup(name, actions, popup);
  }

  public UiActionGroup createGroup(String name, String[] actionIds, boolean popup) {
    UiAction[] actions = new UiAction[actionIds.length];
    for (int i = 0; i < actionIds.length; i++) {
      // Each "-----" entry becomes a new Separator. An unknown id throws with the id in quotes,
      // while an internal id outside internal mode resolves to the stub and is accepted.
      if ("-----".equals(actionIds[i])) {
        actions[i] = new Separator();
      } else {
        UiAction action = getAction(actionIds[i]);
        if (action == null) {
          throw new IllegalArgumentException("\"" + actionIds[i] + "\"");
        }
        actions[i] = action;
      }
    }

    return new UiActionGroup(name, actions, popup);
  }

  public PopupMenu buildPopup(UiActionGroup group, JComponent boundComponent) {
    // The application container is passed as the popup's base element, which the popup's read
    // action is queued on.
    return new PopupMenuImpl(group, getKeymapRegistry(), getViewManager(), boundComponent, myApplication);
  }

  public PopupMenu buildPopup(String groupId, JComponent boundComponent) {
    // The id must name a registered UiActionGroup; any other action fails this cast, and an
    // unknown id passes a null group on.
    UiActionGroup group = (UiActionGroup) getAction(groupId);
    return buildPopup(group, boundComponent);
  }

  public Toolbar buildToolbar(UiActionGroup group, Place place, JComponent boundComponent, boolean horizontal) {
    ToolbarImpl toolbar = new ToolbarImpl(group, getKeymapRegistry(), getViewManager(), place, myApplication, horizontal);
    toolbar.bindToComponent(boundComponent);
    return toolbar;
  }

  public Toolbar buildToolbar(String groupId, Place place, JComponent boundComponent, boolean horizontal) {
    UiActionGroup group = (UiActionGroup) getAction(groupId);
    return buildToolbar(group, place, boundComponent, horizontal);
  }

  private ViewManagerImpl getViewManager() {
    return (ViewManagerImpl) ViewManager.getInstance(myApplication);
  }

  private KeymapRegistry getKeymapRegistry() {
    return (KeymapRegistry) myApplication.getComponent(KeymapRegistry.class, false);
  }

  public JMenuBar buildMenu(UiActionGroup menuGroup) {
    return new MenuImpl(menuGroup, getKeymapRegistry(), getViewManager(), myApplication);
  }

  /**
   * Searches only registered actions and includes subclasses of the given class; order follows
   * HashMap iteration and is unspecified.
   */
  public UiAction[] getActions(Class actionSuperClass) {
    ArrayList result = new ArrayList();
    for (Iterator actions = myAction2Id.keySet().iterator(); actions.hasNext();) {
      UiAction each = (UiAction) actions.next();
      if (actionSuperClass.isAssignableFrom(each.getClass())) {
        result.add(each);
      }
    }
    return (UiAction[]) result.toArray(new UiAction[result.size()]);
  }

  /**
   * Actions are loaded at start; stop does nothing.
   */
  public void start(CallContext callContext) {
    setup();
  }

  public void stop(CallContext callContext) {
  }

  /**
   * Loads "com.weldenex.config." + appCode + "Actions" through the container. For example, app code
   * "Demo" gives com.weldenex.config.DemoActions. Any failure is rethrown, so start fails.
   */
  private void setup() {
    try {
      Application app = (Application) myApplication.getComponent(Application.class, false);
      String appName = app.getAppCode();
      Class c = Class.forName("com.weldenex.config." + appName + "Actions");
      // Only the side effects of creating the instance matter here; the created object is not
      // kept.
      myApplication.newInstance(c);
    } catch (Exception e) {
      throw new RuntimeException("Cannot load actions", e);
    }
  }
}
