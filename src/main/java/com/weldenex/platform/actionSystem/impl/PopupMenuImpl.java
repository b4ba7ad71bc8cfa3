/*
 * A Swing popup menu built once from an action group when it is constructed. show queues a read
 * action on the base element that updates each direct item's MenuAction against the bound
 * component and then displays the popup. A popup listener marks this popup as current in the view
 * manager while it is visible, runs the beforeShow callback when it appears, and on cancel clears
 * the mark and runs afterShow through executed. updateMenu, onAdded and onRemoved do nothing, so
 * the content stays as first built.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionProcessing.actions.ReadAction;
import com.weldenex.platform.actionSystem.KeymapRegistry;
import com.weldenex.platform.actionSystem.PopupMenu;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionGroup;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.ui.view.impl.ViewManagerImpl;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PopupMenuImpl extends JPopupMenu implements PopupMenu, MenuContainer {
  private UiActionGroup myGroup;
  private KeymapRegistry myKeymapRegistry;
  private ViewManagerImpl myViewManager;
  /**
   * Both callbacks are replaced on every show call and read later by the popup listener and by
   * executed.
   */
  private Runnable myBeforeShow;
  private Runnable myAfterShow;
  private JComponent myBoundComponent;
  private TreeElement myBaseElement;

  public PopupMenuImpl(UiActionGroup group, KeymapRegistry keymaps, ViewManagerImpl viewManager, JComponent bound, TreeElement baseElement) {
    myGroup = group;
    myKeymapRegistry = keymaps;
    myViewManager = viewManager;
    myBoundComponent = bound;
    myBaseElement = baseElement;

    // Built once, with the top-level flag set; later group changes are not applied.
    MenuBuilder.build(this, this, myGroup, true);

    addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        myViewManager.setCurrentPopup(PopupMenuImpl.this);
        // beforeShow runs when Swing is about to make the popup visible, not when show is called.
        myBeforeShow.run();
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        myViewManager.setCurrentPopup(null);
      }

      // Only cancellation runs afterShow here; a popup that simply becomes invisible only clears
      // the current-popup mark.
      public void popupMenuCanceled(PopupMenuEvent e) {
        myViewManager.setCurrentPopup(null);
        executed();
      }
    });
  }

  /**
   * Supplies no-op callbacks so the listener and executed always have something to run.
   */
  public void show(Component invoker, int x, int y) {
    show(invoker, x, y, new Runnable() {
      public void run() {
      }
    }, new Runnable() {
      public void run() {
      }
    });
  }

  public void show(final Component invoker, final int x, final int y, Runnable beforeShow, Runnable afterShow) {
    myBeforeShow = beforeShow;
    myAfterShow = afterShow;

    // Display is deferred until the queued read action runs, so the item updates and super.show
    // happen together in it.
    new ReadAction.Awt(myBaseElement, "popup") {
      public void runAwt() {
        _show(invoker, x, y);
      }
    }.queue();    
  }

  private void _show(Component invoker, int x, int y) {
    Component[] all = getComponents();
    for (int i = 0; i < all.length; i++) {
      Component each = all[i];
      // JMenu extends JMenuItem, so a nested submenu is updated itself but its items are not;
      // separators are skipped.
      if (each instanceof JMenuItem) {
        JMenuItem item = (JMenuItem) each;
        MenuAction eachAction = (MenuAction) item.getAction();
        eachAction.updateNow(item, myBoundComponent, true);
      }
    }

    super.show(invoker, x, y);
  }

  public void executed() {
    myAfterShow.run();
  }

  public KeymapRegistry getKeymapRegistry() {
    return myKeymapRegistry;
  }

  public ViewManagerImpl getViewManager() {
    return myViewManager;
  }

  public void updateMenu(JMenu menu) {
  }

  public void onAdded(UiAction action) {
  }

  public void onRemoved(UiAction action) {
  }
}
