/*
 * Adapts a UiAction to a Swing Action for one menu item, in a given place. updateNow asks the view
 * manager for the action's current presentation and copies visibility, enablement, text, mnemonic,
 * shortcut, description and toggle state onto itself and the item. Executing goes back through the
 * view manager with the component remembered from the last update, then notifies the menu
 * container. Shortcuts come from whichever keymap is active at update time.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionSystem.KeymapRegistry;
import com.weldenex.platform.actionSystem.Place;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiToggleAction;
import com.weldenex.platform.ui.view.impl.ViewManagerImpl;
import com.weldenex.ui.util.TextWithMnemonics;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class MenuAction extends AbstractAction {
    private UiAction myUiAction;
    private KeymapRegistry myKeymapRegistry;
    private ViewManagerImpl myViewManager;
    private MenuContainer myContainer;
    private Place myPlace;
    private JComponent myBoundComponent;

    public MenuAction(UiAction uiAction, MenuContainer container, Place place) {
        myUiAction = uiAction;
        myContainer = container;
        myPlace = place;
        myKeymapRegistry = container.getKeymapRegistry();
        myViewManager = container.getViewManager();

        // Turns off lightweight popups for every JPopupMenu in the application, and is repeated on
        // each construction.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // Runs with the component from the last updateNow, which is null if the item was never
        // updated.
        myViewManager.execute(myUiAction, myPlace, myBoundComponent, null, null);
        myContainer.executed();
    }

    public void updateNow(JMenuItem item, JComponent boundComponent, boolean canBeHidden) {
        UiActionEventImpl event = (UiActionEventImpl) myViewManager.updateNow(myUiAction, myPlace, boundComponent);

        myBoundComponent = boundComponent;

        // A hideable item that the action reports as invisible is hidden, and the rest of the
        // update is skipped; a non-hideable item is always shown.
        if (canBeHidden) {
            item.setVisible(event.isVisible());
            if (!event.isVisible()) return;
        }
        item.setVisible(true);

        setEnabled(event.isEnabled());

        // With no text, the previous name, mnemonic, shortcut and description stay as they were,
        // though enablement is already updated.
        if (event.getText() == null) return;
        TextWithMnemonics text = new TextWithMnemonics(event.getText());

        if (event.willOpenDialog()) {
            // Actions that open a dialog get an ellipsis, so "Open" is shown as "Open...".
            putValue(NAME, text.getText() + "...");
        }
        else {
            putValue(NAME, text.getText());
        }

        if (text.hasMnemonic()) {
            putValue(MNEMONIC_KEY, text.getMnemonicCode());
            item.setMnemonic(text.getMnemonicCode().intValue());
        }

        updateShortuct(item);
        putValue(LONG_DESCRIPTION, event.getDescription());

        if (myUiAction instanceof UiToggleAction) {
            ((JCheckBoxMenuItem)item).setState(event.is("selected"));
        }
    }

    public void updateShortuct(JMenuItem item) {
        // Swing's JMenu does not support accelerators, so submenus are skipped.
        if (item instanceof JMenu) return;
        KeyStroke keystroke = myKeymapRegistry.getActive().getKeyStrokeFor(myUiAction);
        if (keystroke != null) {
            putValue(ACCELERATOR_KEY, keystroke);
            item.setAccelerator(keystroke);
        } else {
            // Clearing the key when the active keymap has no stroke removes a shortcut left from
            // an earlier keymap.
            putValue(ACCELERATOR_KEY, null);
            item.setAccelerator(null);
        }
    }

    public JMenuItem createMenuItem(boolean isPopup) {
        if (myUiAction instanceof UiToggleAction)
        return new JCheckBoxMenuItem(this);

        return new JMenuItem(this);
    }

    public UiAction getUiAction() {
        return myUiAction;
    }

    public String toString() {
        return "MenuAction for: " + myUiAction;
    }
}
