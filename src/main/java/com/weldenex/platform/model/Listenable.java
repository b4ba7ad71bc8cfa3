/*
 * Adds and removes TreeElementListener callbacks. Each add takes a Dispatch, which decides where
 * the listener is notified, and a Disposable.
 */
package com.weldenex.platform.model;

import com.weldenex.platform.disposer.Disposable;

public interface Listenable {
    void addBeforeListener(TreeElementListener listener, Dispatch dispatch, Disposable disposable);

    void addListener(TreeElementListener listener, Dispatch dispatch, Disposable disposable);

    void removeListener(TreeElementListener listener);
}
