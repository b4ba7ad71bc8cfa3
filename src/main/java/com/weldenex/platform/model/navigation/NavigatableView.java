/*
 * Contract for a view that can display navigatable elements. NavigationRegistry asks each
 * registered view canShow, then calls showView and select on the chosen view, and focuses the
 * component that select returns.
 */
package com.weldenex.platform.model.navigation;

import com.weldenex.platform.model.Navigatable;

import javax.swing.JComponent;

public interface NavigatableView {

    public com.weldenex.platform.model.navigation.NavigatableView.Response canShow(Navigatable element);

    public void showView();

    public JComponent select(Navigatable element);

    /**
     * Responses are compared by identity in NavigationRegistry, so only the three shared constants
     * carry meaning.
     */
    static class Response {
        public static Response CAN_SHOW = new Response("can show");
        public static Response CAN_SHOW_AS_PRIMARY = new Response("can show as pimary");
        public static Response CANNOT_SHOW = new Response("can NOT show");
        private String myText;

        public Response(String text) {
            myText = text;
        }

        public String toString() {
            return myText;
        }
    }

}
