/*
 * A toolbar cell that paints one action's icon, runs that action through the view manager when
 * clicked, and mirrors the action's current state. The owning toolbar calls update() repeatedly;
 * each call fetches a fresh event from the view manager and applies its visibility, enabled flag,
 * icon, tooltip and selection, then keeps the event for the next comparison. Mouse handling lives
 * in BaseButtonBehavior, which calls back into execute() and, on hover, pushes the event's
 * description to the frame's status bar. After an action runs, the toolbar is asked for a forced
 * refresh.
 */
package com.weldenex.platform.actionSystem.impl.toolbar;

import com.weldenex.platform.actionSystem.Place;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionEvent;
import com.weldenex.platform.windowSystem.ActionCallback;
import com.weldenex.platform.windowSystem.AppFrame;
import com.weldenex.platform.windowSystem.StatusBar;
import com.weldenex.platform.windowSystem.ViewManager;
import com.weldenex.ui.UI;
import com.weldenex.ui.components.BaseButtonBehavior;
import com.weldenex.ui.util.AcceleratorUtil;
import com.weldenex.ui.util.IconCache;
import com.weldenex.ui.util.Layout;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

class ToolbarButton extends JComponent {

    private UiAction myAction;
    private Icon myIcon;
    private ViewManager myViewManager;
    private Place myPlace;
    /**
     * Event from the previous update(); null until the first one, so hovering before then shows
     * empty status text.
     */
    private UiActionEvent myEvent;
    /**
     * Built on first need from the icon current at that moment, then reused.
     */
    private Icon myDisabledIcon;
    /**
     * Passed to Layout.notLess together with the icon size when computing the preferred size.
     */
    private static Dimension MIN_BUTTON_SIZE = new Dimension(25, 25);
    private ToolbarImpl myToolbar;
    /**
     * Reused by getTooltip while update() reports the event unchanged.
     */
    private String myLastTooltipText;
    /**
     * Resolved lazily from the window ancestor and cleared in removeNotify, so moving the button
     * to another frame looks the bar up again.
     */
    private StatusBar myStatusBar;

    private BaseButtonBehavior myBehavior = new BaseButtonBehavior(this) {
        protected void execute() {
            ToolbarButton.this.execute();
        }

        // Background and status text change only while the button has a parent, because leaving
        // hover restores the parent's background.
        public void setHovered(boolean hovered) {
            super.setHovered(hovered);
            if (getParent() != null) {
                setBackground(hovered ? UI.Defaults.getMenuSelectionBg() : getParent().getBackground());
                updateStatusBar(hovered);
            }
        }

    };

    public ToolbarButton(UiAction action, ViewManager viewManager, Place place, ToolbarImpl toolbar) {
        myAction = action;
        myViewManager = viewManager;
        myPlace = place;
        myToolbar = toolbar;
    }

    /**
     * Any call without an event, or with show false, writes an empty string, which clears text
     * left by an earlier hover.
     */
    private void updateStatusBar(boolean show) {
        if (myEvent != null && show) {
            setStatusText(myEvent.getDescription());
        } else {
            setStatusText("");
        }
    }

    /**
     * If the ancestor window is not an AppFrame, no bar is found and the text is dropped.
     */
    private void setStatusText(String text) {
        if (myStatusBar == null) {
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window instanceof AppFrame) {
                myStatusBar = ((AppFrame)window).getStatusBar();
            }
        }

        if (myStatusBar != null) {
            myStatusBar.setText(text);
        }
    }

    public void removeNotify() {
        super.removeNotify();
        myStatusBar = null;
    }

    /**
     * The bound component is handed over as context, and the callback runs after the action
     * executes.
     */
    private void execute() {
        myViewManager.executeFromUi(myAction, this, myPlace, myToolbar.getBoundComponent(), new ActionCallback() {
            public void actionExecuted(UiActionEvent event) {
                // Clears hover when the action opens a dialog, which also resets the background
                // and status text.
                if (event.willOpenDialog()) {
                    myBehavior.setHovered(false);
                }
                // Forced refresh so every button of the toolbar reflects whatever the action
                // changed.
                myToolbar.queueUpdate(true);
            }
        });

    }

    /**
     * Returns true when the new event is not equal to the stored one; on the first call the stored
     * event is null, so the result is true. Enabled state is only applied to visible buttons, so a
     * hidden button keeps its previous enabled flag.
     */
    public boolean update() {
        UiActionEvent event = myViewManager.updateNow(myAction, myPlace, myToolbar.getBoundComponent());
        boolean changed = !event.equals(myEvent);

        boolean visible = event.isVisible();
        setVisible(visible);

        if (visible) {
            setEnabled(event.isEnabled());
        }

        myIcon = event.getIcon();
        setToolTipText(getTooltip(event, changed));

        myBehavior.setSelected(event.is("selected"));

        myEvent = event;

        return changed;
    }

    /**
     * Rebuilds only when there is no cached text or the event changed; the shortcut comes from the
     * keymap active at rebuild time. For text "Run" with a bound stroke S the result is "<html>Run
     * (S)</html>", and without a stroke "<html>Run</html>".
     */
    private String getTooltip(UiActionEvent event, boolean changed) {
        if (myLastTooltipText != null && !changed) {
            return myLastTooltipText;
        }

        String actionText = event.getText();
        String strokeText = null;
        KeyStroke stroke = myToolbar.getKeymap().getActive().getKeyStrokeFor(myAction);
        if (stroke != null) {
            strokeText = " (" + AcceleratorUtil.getPresentableText(stroke) + ")";
        }

        myLastTooltipText = "<html>" + actionText + (stroke != null ? strokeText : "") + "</html>";
        return myLastTooltipText;
    }

    /**
     * Pressed and hovered states use the same fill, inset by one pixel; the darker outline is
     * drawn after the icon so it stays on top. A disabled button gets neither fill nor outline.
     */
    protected void paintComponent(Graphics g) {
        if (isEnabled()) {
            if (myBehavior.isPressed()) {
                g.setColor(UI.Defaults.getMenuSelectionBg());
                g.fillRect(1, 1, getWidth() - 1, getHeight() - 1);
            } else if (myBehavior.isHovered()) {
                g.setColor(UI.Defaults.getMenuSelectionBg());
                g.fillRect(1, 1, getWidth() - 1, getHeight() - 1);
            }
        }

        paintIcon(g);

        if (isEnabled()) {
            if (myBehavior.isHovered() || myBehavior.isPressed()) {
                g.setColor(UI.Defaults.getMenuSelectionBg().darker());
                g.drawLine(0, 0, getWidth() - 1, 0);
                g.drawLine(0, 0, 0, getHeight() - 1);
                g.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
                g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1);
            }
        }
    }

    /**
     * Centres the icon, e.g. a 25x25 button with a 16x16 icon gives x = 12 - 8 = 4 and y = 4;
     * while pressed and enabled it is drawn one pixel right and down.
     */
    private void paintIcon(Graphics g) {
        // When disabled and the icon is not an ImageIcon, getDisabledIcon returns null and the
        // normal icon is painted.
        Icon icon = isEnabled() ? getIcon() : getDisabledIcon();
        if (icon == null) {
            icon = getIcon();
        }

        Dimension size = getSize();
        int x = (size.width / 2) - (icon.getIconWidth() / 2);
        int y = (size.height / 2) - (icon.getIconHeight() / 2);

        if (myBehavior.isPressed() && isEnabled()) {
            icon.paintIcon(this, g, x + 1, y + 1);
        } else {
            icon.paintIcon(this, g, x, y);
        }
    }

    private Icon getDisabledIcon() {
        if (myDisabledIcon != null) return myDisabledIcon;
        if (getIcon() instanceof ImageIcon) {
            myDisabledIcon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)getIcon()).getImage()));
        }

        return myDisabledIcon;
    }

    /**
     * Falls back to a cached generic icon when the last event supplied none.
     */
    private Icon getIcon() {
        return myIcon != null ? myIcon : IconCache.get(this, "/general/unknownIcon.png");
    }

    public Dimension getPreferredSize() {
        return Layout.notLess(new Dimension(getIcon().getIconWidth(), getIcon().getIconHeight()), MIN_BUTTON_SIZE);
    }

}
