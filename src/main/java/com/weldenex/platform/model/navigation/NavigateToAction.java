/*
 * Action labelled with the first element offered under NavigatableElementProvider.KEY; running it
 * navigates to that element.
 */
package com.weldenex.platform.model.navigation;

import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionEvent;
import com.weldenex.platform.model.Navigatable;

public class NavigateToAction extends UiAction.DefaultAppFrame {
    private Navigatable myElement;

    public NavigateToAction() {
        super("");
    }

    public void execute(UiActionEvent event) {
        myElement.navigateTo(true);
    }

    /**
     * Caches the first element for execute, so execute acts on whatever the most recent update
     * chose. Names longer than 30 characters keep their last 30 after "..."; a 40-character name
     * loses its first 10.
     */
    protected void _update(UiActionEvent event) {
        Navigatable[] elements = (Navigatable[]) event.getData(NavigatableElementProvider.KEY);
        if (elements != null && elements.length > 0) {
            myElement = elements[0];
            String name = myElement.getPresentation().getPresentableName(true);
            if (name == null) {
                name = "???";
            } else if (name.length() > 30) {
                name = "..." + name.substring(name.length() - 30);
            }
            event.update(true, "Go To \"" + name + "\"");
        } else {
            myElement = null;
            event.update(false, "Go To");
        }
    }

}
