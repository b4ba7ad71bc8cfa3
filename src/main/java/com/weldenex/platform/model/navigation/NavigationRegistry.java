/*
 * Routes navigation requests to registered views. navigateTo asks every view canShow and prefers
 * the first view answering CAN_SHOW_AS_PRIMARY. Failing that, it takes the first view answering
 * CAN_SHOW, then shows and selects the element on the chosen view. A view stays registered until
 * the parent Disposable it was registered with is disposed.
 */
package com.weldenex.platform.model.navigation;

import com.weldenex.platform.actionProcessing.actions.ReadAction;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;
import com.weldenex.platform.model.Navigatable;
import com.weldenex.ui.util.FocusUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class NavigationRegistry implements Navigatable.Handler {
    private List myHandlers = new ArrayList();
    private ApplicationContainer myApp;

    public NavigationRegistry(ApplicationContainer app) {
        myApp = app;
    }


    /**
     * A view answering CANNOT_SHOW, or any other response, is left out. With no accepting view the
     * call does nothing.
     */
    public void navigateTo(Navigatable element, boolean directToPrimary) {
        List acceptors = new ArrayList();
        com.weldenex.platform.model.navigation.NavigatableView primary = null;
        // Iterates over a snapshot array, so a view that is removed by disposal while being asked
        // does not disturb the loop.
        NavigatableView[] hanlders = (NavigatableView[]) myHandlers.toArray(new NavigatableView[myHandlers.size()]);
        for (int i = 0; i < hanlders.length; i++) {
            com.weldenex.platform.model.navigation.NavigatableView.Response response = hanlders[i].canShow(element);
            if (response == com.weldenex.platform.model.navigation.NavigatableView.Response.CAN_SHOW) {
                acceptors.add(hanlders[i]);
            } else if (response == com.weldenex.platform.model.navigation.NavigatableView.Response.CAN_SHOW_AS_PRIMARY) {
                acceptors.add(hanlders[i]);
                if (primary == null) {
                    acceptors.add(0, hanlders[i]);
                    primary = hanlders[i];
                } else {
                    acceptors.add(hanlders[i]);
                }
            }
        }
        // Reached only when no view answered CAN_SHOW_AS_PRIMARY, so index 0 is the first view, in
        // registration order, that answered CAN_SHOW.
        if (primary == null && acceptors.size() > 0) {
            primary = (NavigatableView) acceptors.get(0);
        }
        if (primary != null) {
            navigate(primary, element);
        }
    }

    /**
     * Both steps run as queued AWT read actions. The selecting action is queued only from inside
     * the first one, after showView has returned, so selection and focusing always follow showing.
     */
    private void navigate(final com.weldenex.platform.model.navigation.NavigatableView view, final Navigatable element) {
        new ReadAction.Awt(myApp) {
            public void runAwt() {
                view.showView();
                new ReadAction.Awt(myApp) {
                    public void runAwt() {
                        JComponent toFocus = view.select(element);
                        if (toFocus != null) {
                            FocusUtil.focus(toFocus);
                        }
                    }
                }.queue();
            }
        }.queue();
    }

    /**
     * The anonymous Disposable removes the view when the parent is disposed, which ties the
     * registration to the parent's lifetime.
     */
    public void register(NavigatableView view, Disposable parent) {
        myHandlers.add(view);
        Disposer.register(parent, new Disposable() {
            public void dispose() {
                myHandlers.remove(view);
            }
        });
    }

}
