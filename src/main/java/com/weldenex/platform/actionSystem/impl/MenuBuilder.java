/*
 * Builds Swing menus from a tree of UiActionGroups. build either refills a container completely or
 * refills only the existing JMenus that wrap its top-level groups. buildItems recurses through the
 * tree: popup groups become submenus, other groups are flattened in place, separators become popup
 * separators and plain actions get MenuAction items. Each visited group gets the menu container as
 * its listener, and submenus ask the container to refresh them when their item state changes.
 * removeExtraSeparators tidies each submenu after it is filled.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionSystem.Place;
import com.weldenex.platform.actionSystem.Separator;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionGroup;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

class MenuBuilder {
		static void build(final MenuContainer menuContainer, JComponent container, UiActionGroup group, boolean buildTopLevel) {
				if (buildTopLevel) {
						fillMenu(menuContainer, container, group);
				} else {
						UiAction[] top = group.getActions();
						for (int i = 0; i < top.length; i++) {
								if (top[i] instanceof UiActionGroup) {
										UiActionGroup eachGroup = (UiActionGroup) top[i];
										// Top-level groups with no matching existing menu are
										// skipped rather than added.
										JMenu menu = findMenu(container, eachGroup);
										if (menu != null) {
												fillMenu(menuContainer, menu, eachGroup);
										}
								}
						}
				}
		}

		private static JMenu findMenu(JComponent container, UiActionGroup group) {
				for (int i = 0; i < container.getComponentCount(); i++) {
						Component each = container.getComponent(i);
						if (each instanceof JMenu) {
								JMenu menu = (JMenu)each;
								Action action = menu.getAction();
								if (action instanceof MenuAction) {
										UiAction uiAction = ((MenuAction)action).getUiAction();
										// Matching is by identity of the wrapped group, not
										// equality.
										if (uiAction == group) {
												return menu;
										}
								}
						}
				}
				return null;
		}


		private static void fillMenu(MenuContainer menuContainer, JComponent menu, UiActionGroup group) {
				// Clearing first lets a menu be filled again without duplicating its items.
				menu.removeAll();
				UiAction[] actions = group.getActions();

				for (int i = 0; i < actions.length; i++) {
						buildItems(menuContainer, menu, actions[i]);
				}
		}

		private static void buildItems(MenuContainer menuContainer, JComponent container, UiAction action) {
				if (action instanceof UiActionGroup) {
						UiActionGroup group = (UiActionGroup) action;
						group.addListener(menuContainer);
						// Non-popup groups are flattened, so their actions sit directly among the
						// parent's items.
						if (group.isPopup()) {
								addSubmenu(menuContainer, action, group, container);
						} else {
								UiAction[] actions = group.getActions();
								for (int i = 0; i < actions.length; i++) {
										buildItems(menuContainer, container, actions[i]);
								}
						}
				} else if (action instanceof Separator) {
						container.add(new PopupSeparator());
				} else {
						JMenuItem menuItem = new MenuAction(action, menuContainer, Place.MENU).createMenuItem(false);
						container.add(menuItem);
				}
		}

		private static void addSubmenu(final MenuContainer menuContainer, UiAction action, UiActionGroup group, JComponent container) {
				final JMenu submenu = new JMenu(new MenuAction(action, menuContainer, Place.MENU));
				// The submenu's item state changes when it is selected or deselected, which is
				// when the container is asked to refresh it.
				submenu.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent e) {
								menuContainer.updateMenu(submenu);
						}
				});

				UiAction[] kids = group.getActions();
				for (int i = 0; i < kids.length; i++) {
						UiAction each = kids[i];
						// Separators are added here directly, while everything else goes through
						// buildItems, which may flatten a non-popup group into this submenu.
						if (each instanceof Separator) {
								submenu.add(new PopupSeparator());
						} else {
								buildItems(menuContainer, submenu, each);
						}
				}

        removeExtraSeparators(submenu);

				container.add(submenu);

		}

  /**
   * Drops leading and doubled separators and trailing separators, counting hidden items as absent;
   * hidden items stay, so they show again once visible. The menu is rebuilt only when something
   * was removed.
   */
  static void removeExtraSeparators(JMenu menu) {
    Component[] all = menu.getMenuComponents();
    ArrayList list = new ArrayList();

    // True only after a visible item since the last kept separator; for [sep, A, sep, sep, B] the
    // list becomes [A, sep, B].
    boolean canAddSeparator = false;
    for (int i = 0; i < all.length; i++) {
      Component each = all[i];
      if (isSeparator(each)) {
        if (canAddSeparator) {
          list.add(each);
          canAddSeparator = false;
        }
      }
      else {
        list.add(each);
        if (each.isVisible()) {
          canAddSeparator = true;
        }
      }
    }

    // Walks back from the end past hidden items, removing separators; [A, sep, H] with H hidden
    // becomes [A, H], and the walk stops at the first visible non-separator.
    for (int i = list.size() - 1; i >= 0 && (isSeparator(list.get(i)) || !((Component)list.get(i)).isVisible()); i--) {
      if (isSeparator(list.get(i))) list.remove(i);
    }

    // Sizes differ only when a separator was dropped, since every other component is kept.
    if (all.length != list.size()) {
      menu.removeAll();
      for (int i = 0; i < list.size(); i++) {
        menu.add((Component)list.get(i));
      }
    }
  }

  private static boolean isSeparator(final Object component) {
      return component instanceof JSeparator;
  }

  /**
   * Being a JSeparator, it is recognised by isSeparator.
   */
  private static class PopupSeparator extends JPopupMenu.Separator {
		}
}
