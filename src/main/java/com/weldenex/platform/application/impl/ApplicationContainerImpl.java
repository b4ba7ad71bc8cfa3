/*
 * Top-level container, named "core", that owns the pico container, the plugin containers, the
 * application listeners, the root action processor and a global call context. Plugins are added
 * with addPlugin and started or stopped by name, and listeners are told after each change. saveAll
 * writes this container's settings and then those of each active plugin. dispose stops active
 * plugins without telling listeners, then stops the container itself. Errors and warnings reported
 * to the global call context are passed on to the UserMessagePool component.
 */
package com.weldenex.platform.application.impl;

import com.weldenex.log.Logger;
import com.weldenex.platform.actionProcessing.ActionProcessor;
import com.weldenex.platform.actionProcessing.ActionProcessorHolder;
import com.weldenex.platform.actionProcessing.impl.ActionProcessorImpl;
import com.weldenex.platform.application.Application;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.application.ApplicationListener;
import com.weldenex.platform.application.PluginContainer;
import com.weldenex.platform.callContext.AbstractCallContext;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.platform.callContext.Message;
import com.weldenex.platform.callContext.UserMessage;
import com.weldenex.platform.callContext.UserMessagePool;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.picocontainer.defaults.ConstructorInjectionComponentAdapter;
import org.picocontainer.defaults.DefaultPicoContainer;

public class ApplicationContainerImpl extends BaseContainerImpl
        implements ApplicationContainer, ActionProcessorHolder {

  private static final Logger LOG = Logger.getInstance("#com.weldenex.platform.application.impl.ApplicationContainerImpl");

  /**
   * Plugin containers in the order they were added; getAllPlugins returns them as a new array.
   */
  private List myPlugins = new ArrayList();
  private File myConfigDir;
  private DefaultPicoContainer myPico = new DefaultPicoContainer();
  /**
   * A listener is removed when the Disposable given to addListener is disposed.
   */
  private List myListeners = new ArrayList();
  private ActionProcessor myProcessor;
  private GlobalCallContext myCallContext;

  public ApplicationContainerImpl() {
    // The default processor receives this container's root disposable.
    initHolders(new ActionProcessorImpl(asDisposable()));
  }

  public ApplicationContainerImpl(ActionProcessor processor) {
    initHolders(processor);
  }

  private void initHolders(ActionProcessor processor) {
    myProcessor = processor;
    myCallContext = new GlobalCallContext();
  }

  public PluginContainer[] getAllPlugins() {
    return (PluginContainer[])myPlugins.toArray(new PluginContainer[myPlugins.size()]);
  }

  public boolean isActive(String pluginName) {
    return getPlugin(pluginName).isActive();
  }

  protected void registerComponents(CallContext call) {
    super.registerComponents(call);
    // The container registers itself after its queued classes, so the pico can supply it by type
    // to constructors of components that are built on later lookups.
    registerComponentInstance(this, call);
  }

  public void startPlugin(String name, CallContext call) {
    PluginContainerImpl container = getPlugin(name);
    container.start(call);
    // A snapshot array is used, so a listener may add or remove listeners while being notified.
    ApplicationListener[] listeners = getListeners();
    for (int i = 0; i < listeners.length; i++) {
      ApplicationListener listener = listeners[i];
      listener.pluginStarted(container);
    }
  }

  public void stopPlugin(String name, CallContext call) {
    stopPlugin(name, call, true);
  }

  public void stopPlugin(String name, CallContext call, boolean fireListener) {
    PluginContainerImpl container = getPlugin(name);
    container.stop(call);
    // dispose passes false, so listeners are not told about plugins stopped during shutdown.
    if (fireListener) {
      ApplicationListener[] listeners = getListeners();
      for (int i = 0; i < listeners.length; i++) {
        ApplicationListener listener = listeners[i];
        listener.pluginStopped(container);
      }
    }
  }

  public void saveAll(CallContext call) {
    // This container's settings are written before those of any plugin.
    call.setText("Saving workspace...");
    saveConfiguration(call);
    PluginContainer[] plugins = getAllPlugins();
    for (int i = 0; i < plugins.length; i++) {
      PluginContainer each = plugins[i];
      // Inactive plugins are skipped, and each plugin must be a PluginContainerImpl for the cast.
      if (isActive(each.getName())) {
        ((PluginContainerImpl)each).saveConfiguration(call);
      }
    }
  }

  public void addPlugin(PluginContainerImpl container) {
    myPlugins.add(container);
  }

  private PluginContainerImpl getPlugin(String name) {
    PluginContainer[] plugins = getAllPlugins();
    for (int i = 0; i < plugins.length; i++) {
      PluginContainer each = plugins[i];
      if (name.equals(each.getName())) {
        return (PluginContainerImpl)each;
      }
    }
    // An unknown name is logged as an error and null is returned.
    LOG.error("Plugin not found: " + name);
    return null;
  }

  public void dispose() {
    PluginContainer[] plugins = getAllPlugins();
    for (int i = 0; i < plugins.length; i++) {
      if (isActive(plugins[i].getName())) {
        // Each stop gets a fresh AbstractCallContext rather than the global one.
        stopPlugin(plugins[i].getName(), new AbstractCallContext(), false);
      }
    }
    // The container itself stops only after every active plugin has been stopped.
    stop(new AbstractCallContext());
  }

  public String toString() {
    return getName();
  }

  protected String getName() {
    // Used as the prefix of settings file names, as in core.<component>.xml.
    return "core";
  }

  public void setConfigDir(File dir) {
    myConfigDir = dir;
  }

  public File getConfigPath() {
    return myConfigDir;
  }

  private ApplicationListener[] getListeners() {
    return (ApplicationListener[])myListeners.toArray(new ApplicationListener[myListeners.size()]);
  }

  public void addListener(final ApplicationListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, new Disposable() {
      public void dispose() {
        myListeners.remove(listener);
      }
    });
  }

  protected DefaultPicoContainer getPico() {
    return myPico;
  }

  protected void write(File file, String content) throws IOException {
    // Settings content naming a "com.weldenex" class is logged as an error but still written.
    int index = content.indexOf("com.weldenex");
    if (index != -1) {
      // Only the content from the first match onward is logged.
      LOG.error("Wrong settings file:" + file.getName() + " \n content:" + content.substring(index));
    }
    super.write(file, content);
  }

  public Object newInstance(Class toNew) {
    // A one-off constructor-injection adapter: each call builds a new instance whose constructor
    // arguments come from myPico. The result is neither registered nor cached.
    ConstructorInjectionComponentAdapter adapter = new ConstructorInjectionComponentAdapter(toNew, toNew);
    return adapter.getComponentInstance(myPico);
  }

  public Application getApplication() {
    // Only components registered by this container are searched; the result is null if none is an
    // Application.
    return (Application)getComponent(Application.class, false);
  }

  public ActionProcessor getRootProcessor() {
    return myProcessor;
  }

  public CallContext getCall() {
    return myCallContext;
  }

  private UserMessagePool getMessagePool() {
    UserMessagePool pool = (UserMessagePool)getComponent(UserMessagePool.class, false);
    // The pool must be registered as one of this container's own components.
    assert pool != null;
    return pool;
  }

  private class GlobalCallContext extends AbstractCallContext {

    /**
     * Errors and warnings alike are stored as UserMessage.Info entries carrying the message's text
     * and explanation.
     */
    protected void onErrorAdded(Message message) {
      getMessagePool().add(new UserMessage.Info(message.getText(), message.getExplanation()));
    }

    protected void onWarningAdded(Message message) {
      getMessagePool().add(new UserMessage.Info(message.getText(), message.getExplanation()));
    }

    public String toString() {
      return "Global call context";
    }
  }
}
