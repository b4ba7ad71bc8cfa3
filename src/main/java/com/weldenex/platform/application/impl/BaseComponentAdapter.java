/*
 * Pico adapter that records which container registered a component and attaches TreeElement
 * components to that container. A class-based adapter builds its instance by constructor injection
 * on first request and caches it. An instance adapter wraps an existing object, uses that object
 * as its key, and attaches it at once.
 */
package com.weldenex.platform.application.impl;

import com.weldenex.platform.model.TreeElement;

import org.picocontainer.PicoContainer;
import org.picocontainer.PicoInitializationException;
import org.picocontainer.PicoIntrospectionException;
import org.picocontainer.defaults.CachingComponentAdapter;
import org.picocontainer.defaults.ConstructorInjectionComponentAdapter;
import org.picocontainer.defaults.DecoratingComponentAdapter;
import org.picocontainer.defaults.InstanceComponentAdapter;

public class BaseComponentAdapter extends DecoratingComponentAdapter {

  private BaseContainerImpl myContainer;

  public BaseComponentAdapter(BaseContainerImpl container, Class clazz) {
    super(new CachingComponentAdapter(new ConstructorInjectionComponentAdapter(clazz, clazz)));
    myContainer = container;
  }

  public BaseComponentAdapter(BaseContainerImpl container, Object component) {
    super(new CachingComponentAdapter(new InstanceComponentAdapter(component, component)));
    myContainer = container;
    attachTreeElement(component);
  }

  /**
   * Identity comparison that BaseContainerImpl uses to pick out the adapters it created itself.
   */
  public boolean belongsTo(BaseContainerImpl container) {
    return myContainer == container;
  }

  public Object getComponentInstance(PicoContainer container) throws PicoInitializationException,
                                                                     PicoIntrospectionException {
    return attachTreeElement(super.getComponentInstance(container));
  }

  private Object attachTreeElement(Object component) {
    if (component instanceof TreeElement) {
      TreeElement child = (TreeElement)component;
      // The attached check makes repeated lookups harmless, and an element already attached
      // elsewhere is left there.
      if(!child.isAttached()){
        child.attachTo(myContainer);
      }
    }
    return component;
  }

}
