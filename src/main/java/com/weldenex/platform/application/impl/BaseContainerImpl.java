/*
 * Manages a component container's lifecycle on top of a pico container supplied by subclasses.
 * Classes registered before start are queued and turned into adapters when start runs. start then
 * restores ExternalStatefulComponent settings from XML files, starts ActiveComponent and Startable
 * components, and ties Disposables to a root disposable. stop reverses this, and each adapter is
 * tagged with its container so lookups can be limited to this container's own components.
 */
package com.weldenex.platform.application.impl;

import com.weldenex.platform.application.ComponentContainer;
import com.weldenex.platform.application.components.ActiveComponent;
import com.weldenex.platform.application.components.ExternalStatefulComponent;
import com.weldenex.platform.application.components.State;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.util.Utf8Stream;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.picocontainer.ComponentAdapter;
import org.picocontainer.Startable;
import org.picocontainer.defaults.DefaultPicoContainer;

public abstract class BaseContainerImpl extends TreeElement.Basic implements ComponentContainer {

  /**
   * Classes queued before start, in registration order; a repeated class is ignored. The set is
   * not cleared on stop, so a later start registers the same classes again.
   */
  private HashSet myComponentClasses = new LinkedHashSet();
  /**
   * Parent of all Disposables tied to this container; stop disposes it as a whole.
   */
  private Disposable myRootDisposable = new Disposable() {
    public void dispose() {
    }
  };
  private boolean myActive;

  /**
   * With atLowerLevels true, returns every instance of the type that the pico holds, whoever
   * registered it. With false, returns only instances from adapters this container created,
   * building or caching them on first use. Every adapter of the type must be a
   * BaseComponentAdapter, or the cast fails.
   */
  public Object[] getAllComponents(Class type, boolean atLowerLevels) {
    List<Object> result = new ArrayList<Object>();

    if (atLowerLevels) {
      result.addAll(getPico().getComponentInstancesOfType(type));
    } else {
      List all = getPico().getComponentAdaptersOfType(type);
      for (int i = 0; i < all.size(); i++) {
        BaseComponentAdapter each = (BaseComponentAdapter)all.get(i);
        if (each.belongsTo(this)) {
          result.add(each.getComponentInstance(getPico()));
        }
      }
    }

    // The array has the requested element type, so callers can cast it to, for example,
    // ExternalStatefulComponent[].
    Object[] array = (Object[])Array.newInstance(type, result.size());
    return result.toArray(array);
  }

  public Object getComponent(Class type, boolean atLowerLevels) {
    Object[] components = getAllComponents(type, atLowerLevels);
    return components.length > 0 ? components[0] : null;
  }

  public final void registerComponent(Class aClass) {
    // Before start the class is only queued; once the container is active it is registered right
    // away.
    if (!isActive()) {
      myComponentClasses.add(aClass);
    } else {
      ComponentAdapter adapter = new BaseComponentAdapter(this, aClass);
      getPico().registerComponent(adapter);
    }
  }

  public final void registerComponentInstance(Object component, CallContext call) {
    ComponentAdapter adapter = new BaseComponentAdapter(this, component);
    getPico().registerComponent(adapter);
    // An instance registered this way is started immediately with the given call.
    if (component instanceof ActiveComponent) {
      ActiveComponent child = (ActiveComponent)component;
      child.start(call);
    }
    if (component instanceof Disposable) {
      register((Disposable)component);
    }
  }

  public final void register(Disposable child) {
    Disposer.register(myRootDisposable, child);
  }

  public Disposable asDisposable() {
    return myRootDisposable;
  }

  public final void start(CallContext call) {
    assert !isActive() : "Container already started: " + toString();
    // myActive must be set before registerComponents, because registerComponent only creates
    // adapters while the container is active. Otherwise each queued class would simply be added to
    // the queue again.
    myActive = true;
    registerComponents(call);
    // Settings are restored before components start, so start sees either saved values or
    // defaults.
    initStatefulComponents(call);
    startActiveComponents(call);
    registerDisposables(call);
  }

  protected void registerDisposables(CallContext call) {
    Object[] disposable = getAllComponents(Disposable.class, false);
    for (int i = 0; i < disposable.length; i++) {
      register((Disposable)disposable[i]);
    }
  }

  protected void startActiveComponents(CallContext call) {
    Object[] active = getAllComponents(ActiveComponent.class, false);
    for (int i = 0; i < active.length; i++) {
      ((ActiveComponent)active[i]).start(call);
    }
    Object[] startable = getAllComponents(Startable.class, false);
    for (int i = 0; i < startable.length; i++) {
      ((Startable)startable[i]).start();
    }
  }

  protected void registerComponents(CallContext call) {
    for (Iterator iterator = myComponentClasses.iterator(); iterator.hasNext();) {
      Class aClass = (Class)iterator.next();

      registerComponent(aClass);
    }
  }

  public final void stop(CallContext call) {
    assert isActive() : "Container is not started: " + toString();
    Object[] active = getAllComponents(ActiveComponent.class, false);
    for (int i = 0; i < active.length; i++) {
      ((ActiveComponent)active[i]).stop(call);
    }
    Object[] startable = getAllComponents(Startable.class, false);
    for (int i = 0; i < startable.length; i++) {
      ((Startable)startable[i]).stop();
    }
    TreeElement[] children = (TreeElement[])getAllComponents(TreeElement.class, false);
    for (int i = 0; i < children.length; i++) {
      children[i].detach();
    }
    Disposer.dispose(myRootDisposable);

    // The adapters are copied into an array first, so unregistering does not change the collection
    // being iterated.
    ComponentAdapter[] adapters = getOwnAdapters();
    for (int i = 0; i < adapters.length; i++) {
      ComponentAdapter each = adapters[i];
      getPico().unregisterComponent(each.getComponentKey());
    }
    myActive = false;
  }

  private ComponentAdapter[] getOwnAdapters() {
    Collection all = getPico().getComponentAdapters();
    List result = new ArrayList();
    for (Iterator iterator = all.iterator(); iterator.hasNext();) {
      BaseComponentAdapter each = (BaseComponentAdapter)iterator.next();
      if (each.belongsTo(this)) {
        result.add(each);
      }
    }
    return (ComponentAdapter[])result.toArray(new ComponentAdapter[result.size()]);
  }

  public final boolean isActive() {
    return myActive;
  }

  protected abstract DefaultPicoContainer getPico();

  private void initStatefulComponents(CallContext call) {
    File configPath = getConfigPath();
    // Without a config path, no component gets either setupDefault or restoreState.
    if (configPath == null) return;
    ExternalStatefulComponent[] components =
            (ExternalStatefulComponent[])getAllComponents(ExternalStatefulComponent.class, false);
    for (int i = 0; i < components.length; i++) {
      ExternalStatefulComponent each = components[i];
      File file = getFileFor(each);
      if (!file.exists()) {
        each.setupDefault();
      } else {
        // A read or parse failure becomes a warning on the call and leaves that component with
        // neither restored state nor defaults; the loop then moves on to the next component.
        try {
          String content = Utf8Stream.getText(file);
          State.Restore state = StateImpl.getState(content);
          each.restoreState(state);
        } catch (IOException e) {
          call.addWarning("Could not read settings from " + file.getName(), e);
        } catch (RuntimeException ex) {
          call.addWarning("Could not read settings from " + file.getName(), ex);
        }
      }
    }
  }

  public final void saveConfiguration(CallContext call) {
    ExternalStatefulComponent[] components =
            (ExternalStatefulComponent[])getAllComponents(ExternalStatefulComponent.class, false);
    for (int i = 0; i < components.length; i++) {
      ExternalStatefulComponent each = components[i];
      File file = getFileFor(each);
      StateImpl state = new StateImpl();
      each.readState(state);
      // A failed write becomes a warning and the loop moves on; exceptions thrown by readState are
      // not caught here.
      try {
        String content = state.getXmlContent();
        write(file, content);
      } catch (IOException e) {
        call.addWarning("Could not write settings to " + file.getName(), e);
      }
    }
  }

  /**
   * Overridable hook; ApplicationContainerImpl overrides it to log suspicious content before
   * writing.
   */
  protected void write(File file, String content) throws IOException {
    Utf8Stream.writeText(file, content);
  }

  protected File getFileFor(ExternalStatefulComponent component) {
    // For example, container "core" and component "editor" give core.editor.xml in the config
    // directory. With a null config path, java.io.File treats the parent as absent and the name
    // stands alone.
    return new File(getConfigPath(), getName() + "." + component.getName() + ".xml");
  }

  protected abstract String getName();

  protected abstract File getConfigPath();

  public Disposable getRootDisposable() {
    return myRootDisposable;
  }
}
