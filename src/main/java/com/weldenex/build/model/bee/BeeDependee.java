/*
 * Element that others can depend on, with the dependent bookkeeping kept in a separate Facade so
 * implementations can delegate it.
 */
package com.weldenex.build.model.bee;

public interface BeeDependee extends BeeElement {
    Facade getDependeeFacade();

    public interface Facade {
        BeeDependee getElement();

        void addDependent(BeeElement dependent);

        void removeDependent(BeeElement dependent);

        BeeElement[] getDependent();

        void clearDependent();

        void beforeRemove();
    }
}
