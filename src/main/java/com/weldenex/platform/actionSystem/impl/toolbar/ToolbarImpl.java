/*
 * Builds a Swing panel from an action group, turning each separator into a thin divider and every
 * other action into a ToolbarButton, laid out along one axis. A 200 ms timer runs only while the
 * panel is in a displayed hierarchy (addNotify restarts it, removeNotify stops it) and each tick
 * queues an update. Queued updates run on the AWT thread through ReadAction.Awt.ActionUpdate, ask
 * every button to refresh, and revalidate and repaint the panel when anything changed or a repaint
 * was forced. The bound component and keymap are shared with the buttons for action context and
 * tooltips.
 */
package com.weldenex.platform.actionSystem.impl.toolbar;

import com.weldenex.platform.actionProcessing.actions.ReadAction;
import com.weldenex.platform.actionSystem.KeymapRegistry;
import com.weldenex.platform.actionSystem.Place;
import com.weldenex.platform.actionSystem.Toolbar;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionGroup;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.windowSystem.ViewManager;
import com.weldenex.ui.UI;
import com.weldenex.ui.components.NonOpaquePanel;
import com.weldenex.ui.components.Wrapper;
import com.weldenex.ui.util.Layout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

public class ToolbarImpl implements Toolbar {

    private UiActionGroup myGroup;
    private KeymapRegistry myKeymap;
    private ViewManager myViewManager;
    private JComponent myComponent;
    /**
     * Holds only ToolbarButton instances, in group order; separators are added to the layout but
     * not stored here.
     */
    private ArrayList myButtons = new ArrayList();
    private Place myPlace;
    private Timer myTimer;
    private JComponent myBoundComponent;
    private ApplicationContainer myApp;
    private boolean myHorizontal;

    public ToolbarImpl(UiActionGroup group, KeymapRegistry keymap, ViewManager viewManager, Place place,
                       ApplicationContainer app, boolean horizontal) {
        myGroup = group;
        myKeymap = keymap;
        myViewManager = viewManager;
        myPlace = place;
        myApp = app;
        myHorizontal = horizontal;

        // addNotify uses myTimer, which is assigned later in this constructor, before the panel
        // can be shown.
        myComponent = new JPanel(new BorderLayout()) {
            public void addNotify() {
                super.addNotify();
                myTimer.restart();
            }

            public void removeNotify() {
                super.removeNotify();
                myTimer.stop();
            }
        };

        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, myHorizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        box.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        UiAction[] all = group.getActions();
        for (int i = 0; i < all.length; i++) {
            UiAction each = all[i];
            if (each instanceof com.weldenex.platform.actionSystem.Separator) {
                box.add(new Separator(myHorizontal));
                continue;
            }

            ToolbarButton button = new ToolbarButton(each, myViewManager, myPlace, this);
            myButtons.add(button);
            box.add(button);
        }

        // Placing the box on the WEST side keeps it at its preferred width instead of stretching
        // across the panel.
        myComponent.add(new Wrapper.North(box), BorderLayout.WEST);



        myTimer = new Timer(200, new ActionListener(){
            public void actionPerformed(ActionEvent e) {
               queueUpdate(false);
            }
        });

        // Initial refresh so buttons carry state before the panel is first shown.
        queueUpdate(false);
    }

    public void queueUpdate(final boolean forceRepaint) {
        // A forced call passes a freshly created Object each time, while unforced calls all pass
        // the same toolbar and "update" pair.
        new ReadAction.Awt.ActionUpdate(myApp, forceRepaint ? new Object[] {new Object()} : new Object[] {this, "update"}) {
            public void runAwt() {
                _update(forceRepaint);
            }
        }.queue();
    }

    private void _update(final boolean forceRepaint) {
        boolean changed = false;
        // Changes are OR-ed so one changed button is enough to revalidate; a forced refresh also
        // repaints every button individually.
        for (int i = 0; i < myButtons.size(); i++) {
            ToolbarButton each = (ToolbarButton)myButtons.get(i);
            changed |= each.update();
            if (forceRepaint) {
               each.repaint();
            }
        }

        if (changed || forceRepaint) {
            myComponent.revalidate();
            myComponent.repaint();
        }
    }

    public JComponent getComponent() {
        return myComponent;
    }

    /**
     * Three pixels thick along the toolbar's axis and at least 25 across; minimum and maximum
     * equal the preferred size so BoxLayout never stretches it.
     */
    private class Separator extends NonOpaquePanel {

        private boolean myHorizontal;

        public Separator(boolean horizontal) {
            myHorizontal = horizontal;
        }

        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            if (myHorizontal) {
                size.width = 3;
                return Layout.notLess(size, new Dimension(3, 25));
            } else {
                size.height = 3;
                return Layout.notLess(size, new Dimension(25, 3));
            }
        }

        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        public Dimension getMaximumSize() {
            return getPreferredSize();
        }

        protected void paintComponent(Graphics g) {
            g.setColor(UI.Defaults.getToolbarSeparatorColor());
            if (myHorizontal) {
                // Leaves three pixels clear at each end of the line.
                g.drawLine(1, 3, 1, getHeight() - 4);
            } else {
                g.drawLine(3, 1, getWidth() - 4, 1);
            }
        }



    }

    /**
     * Until this is called the bound component is null, and that null is what the buttons pass on.
     */
    public void bindToComponent(JComponent component) {
        myBoundComponent = component;
    }

    public JComponent getBoundComponent() {
        return myBoundComponent;
    }

    public KeymapRegistry getKeymap() {
        return myKeymap;
    }

}
