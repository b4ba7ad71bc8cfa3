/*
 * Has a single method, dispose(); Disposer calls it after it has disposed every child registered
 * under the object.
 */
package com.weldenex.platform.disposer;

public interface Disposable {
    void dispose();
}
