/*
 * Registers a small tree of Disposables that record their names in myDisposed, disposes one child
 * directly and then the root, and checks the order of the whole record.
 */
package com.weldenex.platform.disposer;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class DisposerTest extends TestCase {
    private final List myDisposed = new ArrayList();

    private Disposable named(final String name) {
        return new Disposable() {
            public void dispose() {
                myDisposed.add(name);
            }
        };
    }

    public void testChildrenGoWithTheirParentLatestFirstAndOnlyOnce() {
        Disposable parent = named("parent");
        Disposable first = named("first");
        Disposable second = named("second");
        Disposer.register(parent, first);
        Disposer.register(first, named("grandchild"));
        Disposer.register(parent, second);

        Disposer.dispose(second);
        Disposer.dispose(parent);

        // second goes first on its own and is not disposed again with parent; then first's
        // grandchild goes before first, and parent goes last.
        assertEquals("[second, grandchild, first, parent]", myDisposed.toString());
    }
}
