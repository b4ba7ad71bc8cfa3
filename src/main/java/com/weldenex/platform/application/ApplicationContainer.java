/*
 * Container for application components that is also a tree element, action processor holder and
 * call context provider. Plugins are started and stopped by name within a call context; listeners
 * are registered together with a Disposable, and the container also exposes the config path,
 * instance creation and its application.
 */
package com.weldenex.platform.application;

import com.weldenex.platform.actionProcessing.ActionProcessorHolder;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.util.CallContextProvider;

import java.io.File;

public interface ApplicationContainer extends ComponentContainer, TreeElement, ActionProcessorHolder, CallContextProvider {

    public PluginContainer[] getAllPlugins();

    public boolean isActive(String name);

    public void startPlugin(String name, CallContext context);

    public void stopPlugin(String name, CallContext context);

    public void saveAll(CallContext context);

    public File getConfigPath();

    public void addListener(ApplicationListener listener, Disposable disposable);

    public Object newInstance(Class cls);

    public Application getApplication();

}
