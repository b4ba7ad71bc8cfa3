/*
 * Element that can be linked to a FlyLinkable layout item, with the link state kept in a separate
 * Facade.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.fly.layout.FlyLinkable;

public interface BeeLayoutable extends BeeElement {
    Facade getLayoutableFacade();

    public interface Facade {
        BeeLayoutable getElement();

        FlyLinkable link(FlyLinkable linkable);

        boolean isLinked();

        FlyLinkable getLinked();

        void clearLink();

        void beforeDelete();
    }
}
