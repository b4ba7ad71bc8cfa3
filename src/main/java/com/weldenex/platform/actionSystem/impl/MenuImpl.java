/*
 * A Swing menu bar built from an action group and kept current by two repeating timers that run
 * only while the bar is displayed. The 500 ms timer calls queueUpdate, which queues a read action
 * that either rebuilds the bar through MenuBuilder and then refreshes every top-level menu, or
 * only refreshes them, depending on myRebuildRequested. onAdded and onRemoved set that flag
 * through requestRebuild, so group changes are batched into the next tick, and myTopLevelRebuild
 * decides whether existing menus are cleared first. The 1000 ms timer refreshes shortcut text, and
 * in unit-testing mode neither timer does any work.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionProcessing.actions.ReadAction;
import com.weldenex.platform.actionSystem.ActionGroupListener;
import com.weldenex.platform.actionSystem.KeymapRegistry;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionGroup;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;
import com.weldenex.platform.ui.view.impl.ViewManagerImpl;
import com.weldenex.ui.UI;
import com.weldenex.util.RuntimeInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.Timer;

public class MenuImpl extends JMenuBar implements ActionGroupListener, MenuContainer {
  private UiActionGroup myGroup;
  private KeymapRegistry myKeymap;
  private ViewManagerImpl myViewManager;
  /**
   * Set by the constructor and requestRebuild, and cleared in rebuild's finally block, so later
   * ticks fall back to a plain refresh.
   */
  private boolean myRebuildRequested = false;
  /**
   * When true, rebuild detaches listeners and removes every menu before building, and the same
   * flag is passed on to MenuBuilder.build.
   */
  private boolean myTopLevelRebuild = false;
  /**
   * cleanupListeners removes this bar as a listener from each UiActionGroup held here.
   */
  private List myListenedGroups = new ArrayList();

  private Timer myTopUpdater = new MyTimer(500) {
    protected void onActionPerformed(ActionEvent e) {
      queueUpdate();
    }
  };

  private Timer myShortcutRefresher = new MyTimer(1000) {
    protected void onActionPerformed(ActionEvent e) {
      updateShortucts();
    }
  };
  private ApplicationContainer myApp;

  /**
   * Visits only top-level menus and their direct items, so items of deeper submenus are not
   * refreshed here. A JMenu returns null for non-item children such as separators, hence the null
   * checks.
   */
  public void updateShortucts() {
    for (int i = 0; i < getMenuCount(); i++) {
      JMenu menu = getMenu(i);
      if (menu == null) continue;

      for (int j = 0; j < menu.getItemCount(); j++) {
        updateShortuts(menu.getItem(j));

      }
    }
  }

  private void updateShortuts(JMenuItem item) {
    if (item == null) return;

    // Every item is assumed to carry a MenuAction; any other Action would fail this cast.
    MenuAction action = (MenuAction) item.getAction();
    action.updateShortuct(item);
  }

  /**
   * The choice between rebuilding and refreshing is made when the task is queued, not when it
   * runs. rebuild comes before updateTopLevel so that freshly built menus also get their state
   * updated.
   */
  public void queueUpdate() {
    if (myRebuildRequested) {
      new ReadAction.Awt.ActionUpdate(myApp, new Object[]{this, "rebuild"}) {
        public void runAwt() {
          rebuild();
          updateTopLevel();
        }
      }.queue();
    } else {
      new ReadAction.Awt.ActionUpdate(myApp, new Object[]{this, "updateTopLevel"}) {
        public void runAwt() {
          updateTopLevel();
        }
      }.queue();
    }

  }

  public MenuImpl(UiActionGroup group, KeymapRegistry keymaps, ViewManagerImpl viewManager, ApplicationContainer app) {
    myGroup = group;
    myKeymap = keymaps;
    myViewManager = viewManager;

    myApp = app;

    // An initial delay of 0 makes the first tick fire as soon as the timer starts, and coalescing
    // merges ticks that pile up while the event thread is busy.
    myTopUpdater.setInitialDelay(0);
    myTopUpdater.setCoalesce(true);

    myShortcutRefresher.setInitialDelay(0);
    myShortcutRefresher.setCoalesce(true);

    Disposer.register(myApp.asDisposable(), new Disposable() {
      public void dispose() {
        myTopUpdater.stop();
      }
    });

    // Forces a full build, queued at once instead of waiting for addNotify to start the timer.
    myTopLevelRebuild = true;
    myRebuildRequested = true;
    queueUpdate();
  }

  /**
   * Updates the submenu's own action, then each direct item with hiding allowed, then removes
   * separators left redundant by hidden items, all inside one queued read action.
   */
  public void updateMenu(final JMenu submenu) {
    final MenuAction submenuAction = (MenuAction) submenu.getAction();

    new ReadAction.Awt.ActionUpdate(myApp) {
      public void runAwt() {
        submenuAction.updateNow(submenu, null, canBeHidden(submenu));
        for (int i = 0; i < submenu.getItemCount(); i++) {
          JMenuItem each = submenu.getItem(i);
          if (each != null) {
            MenuAction action = (MenuAction) each.getAction();
            action.updateNow(each, null, true);
          }
        }

        MenuBuilder.removeExtraSeparators(submenu);
      }
    }.queue();
  }

  /**
   * Top-level menus under the Aqua look and feel are never hidden; every other case may hide. For
   * example, a nested submenu returns true here.
   */
  private boolean canBeHidden(JMenu submenu) {
    if (!(submenu.getParent() instanceof JMenuBar)) return true;
    return !UI.LaF.isAqua();
  }

  public void addNotify() {
    super.addNotify();
    myTopUpdater.start();
    myShortcutRefresher.start();
  }

  public void removeNotify() {
    super.removeNotify();
    myTopUpdater.stop();
    myShortcutRefresher.stop();
  }

  private void updateTopLevel() {
    for (int i = 0; i < getMenuCount(); i++) {
      JMenu menu = getMenu(i);
      if (menu != null) updateMenu(menu);
    }
  }

  /**
   * The finally block clears the request even if the build throws, so the next tick only refreshes
   * instead of retrying the build.
   */
  private void rebuild() {
    try {
      if (myTopLevelRebuild) {
        cleanupListeners();
        removeAll();
      }

      MenuBuilder.build(this, this, myGroup, myTopLevelRebuild);
    } finally {
      myRebuildRequested = false;
    }
  }

  private void cleanupListeners() {
    for (int i = 0; i < myListenedGroups.size(); i++) {
      UiActionGroup each = (UiActionGroup) myListenedGroups.get(i);
      each.removeListener(this);
    }
  }

  /**
   * A pending top-level request stays top level. Otherwise the next tick rebuilds using the latest
   * request's value.
   */
  private void requestRebuild(boolean topLevel) {
    // restart reuses the initial delay of 0, so the pending tick fires promptly rather than up to
    // 500 ms later.
    myTopUpdater.restart();
    myTopLevelRebuild = topLevel || (myRebuildRequested && myTopLevelRebuild);
    myRebuildRequested = true;
  }


  public void onAdded(UiAction action) {
    requestRebuild(isTopLevelAction(action));
  }

  public void onRemoved(UiAction action) {
    requestRebuild(isTopLevelAction(action));
  }

  /**
   * Compares by identity against the root group's direct actions only, so an action nested in a
   * subgroup counts as not top-level.
   */
  private boolean isTopLevelAction(UiAction action) {
    UiAction[] all = myGroup.getActions();
    for (int i = 0; i < all.length; i++) {
      UiAction each = all[i];
      if (each == action) {
        return true;
      }
    }
    return false;
  }

  public void executed() {
  }

  public KeymapRegistry getKeymapRegistry() {
    return myKeymap;
  }

  public ViewManagerImpl getViewManager() {
    return myViewManager;
  }

  /**
   * The listener passed to super does nothing. The real work goes through the second listener,
   * which skips onActionPerformed in unit-testing mode.
   */
  private static abstract class MyTimer extends Timer {
    public MyTimer(int delay) {
      super(delay, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        }
      });

      addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (!RuntimeInfo.isUnitTestingMode()) {
            onActionPerformed(e);
          }
        }
      });
    }

    protected abstract void onActionPerformed(ActionEvent e);
  }
}
