/*
 * Container contract: look up one or all components by class, register Disposable objects, and
 * expose the container as a Disposable.
 */
package com.weldenex.platform.application;

import com.weldenex.platform.disposer.Disposable;

public interface ComponentContainer {
  Object[] getAllComponents(Class componentClass, boolean produceIfNeeded);

  Object getComponent(Class componentClass, boolean produceIfNeeded);

  void register(Disposable disposable);

  Disposable asDisposable();
}
