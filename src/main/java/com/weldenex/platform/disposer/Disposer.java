package com.weldenex.platform.disposer;

import com.weldenex.platform.disposer.objectTree.ObjectTree;

import java.util.List;

/**
 * Registry of disposables by parent. Disposing a parent disposes its children first, the latest
 * registered first.
 */
public class Disposer {
    private static final ObjectTree ourTree = new ObjectTree();

    public static void register(Disposable parent, Disposable child) {
        synchronized (ourTree) {
            ourTree.register(parent, child);
        }
    }

    public static void dispose(Disposable disposable) {
        List children;
        synchronized (ourTree) {
            // The children are copied and the object removed under the lock; disposing happens
            // outside it, so dispose() may register or dispose others.
            children = ourTree.getChildObjects(disposable);
            ourTree.remove(disposable);
        }
        // Reversed order: the child registered last is disposed first.
        for (int i = children.size() - 1; i >= 0; i--) {
            dispose((Disposable) children.get(i));
        }
        disposable.dispose();
    }
}
