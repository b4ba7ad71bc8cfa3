/*
 * Runs an application's lifecycle. load picks and checks a config directory, then registers core
 * components from a generated config class and plugin components from XML descriptors. start
 * starts the container, each plugin and then the UI. Saving and shutdown go through a modal "Save"
 * call context whose error handler offers Retry, Cancel and Keep unsaved, and subclasses supply
 * processSave and the UI start methods. Open frames are kept in a static set in show order, and a
 * demo-mode flag announces its changes through property change listeners.
 */
package com.weldenex.platform.application;

import com.weldenex.log.GlobalMessagePool;
import com.weldenex.log.Logger;
import com.weldenex.platform.actionProcessing.actions.ModelAction;
import com.weldenex.platform.actionProcessing.actions.ModelActionVisitor;
import com.weldenex.platform.application.components.State;
import com.weldenex.platform.application.impl.ApplicationContainerImpl;
import com.weldenex.platform.application.impl.BaseContainerImpl;
import com.weldenex.platform.application.impl.ComponentConfig;
import com.weldenex.platform.application.impl.PluginContainerImpl;
import com.weldenex.platform.application.impl.ui.ConfigPathDialog;
import com.weldenex.platform.callContext.AbstractCallContext;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.platform.callContext.CallContextManager;
import com.weldenex.platform.callContext.ErrorHandler;
import com.weldenex.platform.message.MessageBox;
import com.weldenex.platform.windowSystem.AppFrame;
import com.weldenex.platform.windowSystem.LastUiState;
import com.weldenex.platform.windowSystem.impl.AppFrameImpl;
import com.weldenex.update.BuildInfo;
import com.weldenex.util.RuntimeInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public abstract class ApplicationImpl implements Application {
  private static final Logger LOG = Logger.getInstance("#com.weldenex.platform.application.ApplicationImpl");

  private String myName;
  /**
   * Used as the app code, which builds the preferences key, the core config class name and the
   * plugin descriptor name.
   */
  private String myConfigName;
  private final ApplicationContainerImpl myApplicationContainer;

  /**
   * Set by initConfigDirectory to a directory that exists and passed a write test, or was just
   * created. enterNewPath may replace it while that loop runs.
   */
  private String myConfigPath = null;
  /**
   * Static, so it is shared by every ApplicationImpl in the JVM. LinkedHashSet keeps frames in the
   * order they were shown and ignores a frame added twice.
   */
  private static Set myFrames = new LinkedHashSet();

  /**
   * Set only on non-Windows systems, and cleared once the first app frame opens.
   */
  private Splash mySplash;

  private BuildInfo myBuildInfo;
  /**
   * Null means demo mode was never set, and isDemoMode then reports true.
   */
  private Boolean myDemoMode = null;

  private PropertyChangeSupport myPropertyChange = new PropertyChangeSupport(this);

  /**
   * The container is created here so getApplicationContainer works before load, and the message
   * pool starts listening before any loading.
   */
  protected ApplicationImpl(String displayName, String configName) {
    myName = displayName;
    myConfigName = configName;
    myApplicationContainer = new ApplicationContainerImpl();
    GlobalMessagePool.getInstance().listen();
  }

  /**
   * Must run before start, which needs the components registered here. Exceptions while reading
   * components are logged, not thrown, so onLoaded runs either way.
   */
  public final void load(Runnable onLoaded) {
    myBuildInfo = new BuildInfo();
    if (RuntimeInfo.isMac) {
      new MacAppInit(this);
    }

    // On Windows no splash is shown and mySplash stays null, so onAppFrameOpen has nothing to
    // close.
    if (!RuntimeInfo.isWindows) {
      mySplash = showSplash(false);
    }
    try {
      initConfigDirectory();
      configureContainers();
    } catch (final Exception e) {
      LOG.error(e);
    }
    onLoaded.run();
  }

  /**
   * Splash.show returns the same instance, so the caller keeps a handle to close it later.
   */
  Splash showSplash(boolean modal) {
    return new Splash(modal, getSplashPath(), getLicenseText()).show();
  }

  protected String getLicenseText() {
    return "";
  }

  /**
   * close(false) makes the splash wait 500 ms before it is disposed. Nulling the field makes later
   * calls do nothing.
   */
  public void onAppFrameOpen() {
    if (mySplash != null) {
      mySplash.close(false);
      mySplash = null;
    }
  }

  protected String getSplashPath() {
    return null;
  }

  private void initConfigDirectory() {
    // The stored preference wins. Otherwise the default is the home directory plus "/." plus the
    // key, so app code "Xyz" gives key "PME.Xyz" and path "<home>/.PME.Xyz".
    myConfigPath = Preferences.userRoot().get(getConfigKey(), System.getProperty("user.home") + "/." + getConfigKey());
    System.out.println("Config path: " + myConfigPath);
    String cannotSaveText = "Cannot save configuration to the specified directory.\n";

    boolean firstRun = false;
    // Loops until the path is a writable directory or was just created. Each failure asks for a
    // new path; cancelling the dialog exits the JVM.
    while (true) {
      File config = new File(myConfigPath);
      if (config.exists()) {
        if (!config.isDirectory()) {
          enterNewPath(cannotSaveText + "Specified path is not a dircectory");
          continue;
        }

        if (!checkWrite()) {
          enterNewPath(cannotSaveText + "Please, check disk permissions or specify another path");
          continue;
        }
      }
      else {
        // File.mkdir creates only the last path element, so a path whose parent is missing fails
        // here and asks for a new path.
        boolean wasCreated = config.mkdir();
        firstRun = true;
        if (!wasCreated) {
          enterNewPath(cannotSaveText + "The directory doesn't exist and cannot be created");
          continue;
        }
      }
      break;
    }
    // Reached only after the loop breaks, so the container and the app.config.dir property both
    // get the final path.
    myApplicationContainer.setConfigDir(new File(myConfigPath));
    RuntimeInfo.setFirstRun(firstRun);
    System.setProperty("app.config.dir", new File(myConfigPath).getAbsolutePath());
  }

  /**
   * Writability is tested by creating and deleting a temp file in the directory. A failed delete
   * also counts as not writable.
   */
  private boolean checkWrite() {
    try {
      File file = File.createTempFile(".test-", "", new File(myConfigPath));
      return file.delete();
    }
    catch (IOException e) {
      return false;
    }
  }

  /**
   * Core components are registered before any plugin. An exception from one plugin descriptor
   * stops the reading of the remaining ones.
   */
  private void configureContainers() throws JDOMException, IOException {
    readCoreComponents();
    readPlugins();
  }

  /**
   * Registers the application itself as a component, then starts the container and every plugin in
   * getAllPlugins order, all with one shared call context. The UI starts last.
   */
  public final void start() {
    myApplicationContainer.registerComponentInstance(this, new AbstractCallContext());
    CallContext startContext = new AbstractCallContext();
    myApplicationContainer.start(startContext);

    PluginContainer[] plugins = myApplicationContainer.getAllPlugins();
    for (int i = 0; i < plugins.length; i++) {
      PluginContainer each = plugins[i];
      myApplicationContainer.startPlugin(each.getName(), startContext);
    }
    startUi();
  }

  private void startUi() {
    LastUiState lastUiState = (LastUiState)getApplicationContainer().getComponent(LastUiState.class, false);
    lastUiState.startUi(this);
  }

  public abstract void startDefaultUi();

  public abstract void startRestoredUi(State.Restore uiState);

  private void enterNewPath(String message) {
    ConfigPathDialog dialog = (ConfigPathDialog)new ConfigPathDialog(null, message, myConfigPath).show();
    // Nothing is loaded yet, so Exit ends the JVM at once; the path below is only read after OK.
    if (!dialog.isOk()) System.exit(0);
    myConfigPath = dialog.getPath();
  }

  private void readPlugins() throws IOException, JDOMException {
    // Every classpath resource named META-INF/<code>Plugin.xml becomes one plugin, named by its
    // root "name" attribute. For example, code "Xyz" looks for META-INF/XyzPlugin.xml in every
    // jar.
    Enumeration pluginUrls = getClass().getClassLoader().getResources("META-INF/" + getAppCode() + "Plugin.xml");
    while (pluginUrls.hasMoreElements()) {
      URL each = (URL)pluginUrls.nextElement();
      Document pluginDoc = new SAXBuilder().build(each);
      Element root = pluginDoc.getRootElement();
      String pluginName = root.getAttributeValue("name");
      PluginContainerImpl pluginContainer = new PluginContainerImpl(myApplicationContainer, pluginName);
      // Components are registered in the plugin container before that plugin is added to the
      // application container.
      register(pluginContainer, root);
      myApplicationContainer.addPlugin(pluginContainer);
    }
  }

  private void readCoreComponents() {
    try {
      // Core components come from the class "com.weldenex.config.<code>Components"; any failure here
      // aborts loading with the cause dropped.
      Class configClass = Class.forName("com.weldenex.config." + getAppCode() + "Components");
      ComponentConfig config = (ComponentConfig)configClass.newInstance();
      register(myApplicationContainer, config.getClasses());
    }
    catch (Exception e) {
      throw new RuntimeException("Cannot load platform configuration");
    }
  }

  private void register(BaseContainerImpl container, Element rootElement) {
    register(container, getComponentClasses(rootElement));
  }

  private void register(BaseContainerImpl container, Class[] classes) {
    for (int i = 0; i < classes.length; i++) {
      container.registerComponent(classes[i]);
    }
  }

  /**
   * Each direct child's "impl" attribute names a component class. Children without the attribute,
   * or whose class cannot be loaded, are left out, so a descriptor with three children and one bad
   * name yields two classes.
   */
  private Class[] getComponentClasses(Element root) {
    List all = root.getChildren();
    List result = new ArrayList();
    for (int i = 0; i < all.size(); i++) {
      Element each = (Element)all.get(i);
      Class componentClass = getClass(each.getAttributeValue("impl"));
      if (componentClass != null) {
        result.add(componentClass);
      }
    }
    return (Class[])((Class[])result.toArray(new Class[result.size()]));
  }

  /**
   * Returns null for a missing name. A class that cannot be found is logged and also yields null.
   */
  private Class getClass(String fqName) {
    if (fqName == null) return null;
    try {
      return Class.forName(fqName);
    }
    catch (ClassNotFoundException e) {
      LOG.error("Class not found: " + fqName);
    }
    return null;
  }


  /**
   * Both the success and the cancel callback just dispose the save call, so the call is released
   * whichever way processSave ends.
   */
  public final void save(boolean askFirstIfAvaliable, boolean saveEvenIfUnchanged) {
    final CallContext call = createSaveDataCallContext();
    _save(call, new Runnable() {
      public void run() {
        call.dispose();
      }
    }, new Runnable() {
      public void run() {
        call.dispose();
      }
    }, askFirstIfAvaliable, saveEvenIfUnchanged, false);
  }

  private void _save(final CallContext call, final Runnable onSaveSuccessed, final Runnable onSaveCancel, boolean askFirstIfAvailable, final boolean saveEvenIfUnchanged,
                     boolean isShuttingDown) {
    processSave(call, new Runnable() {
      public void run() {
        // The container writes its data before the success callback, which may dispose the call.
        saveContainer(call);
        onSaveSuccessed.run();
      }
    }, onSaveCancel, askFirstIfAvailable, saveEvenIfUnchanged, isShuttingDown);
  }

  protected abstract void processSave(CallContext call, final Runnable onSaveSuccess, final Runnable onSaveCancel, boolean askFirstIfAvailable, boolean saveEvenIfUnchanged,
                                         boolean isShuttingDown);

  private void saveContainer(CallContext call) {
    // The chosen config path is stored in user preferences only in production mode. In other modes
    // the next launch falls back to the earlier stored path or the default.
    if (RuntimeInfo.isProductionMode()) Preferences.userRoot().put(getConfigKey(), myConfigPath);
    myApplicationContainer.saveAll(call);
  }

  /**
   * Starts a modal call named "Save" and gives it a handler that shows an error dialog. That
   * handler's Retry, Cancel and Keep unsaved actions are all passed as null here.
   */
  protected final CallContext createSaveDataCallContext() {
    CallContextManager callManager = (CallContextManager)getApplicationContainer().getComponent(CallContextManager.class, false);

    final CallContext call = callManager.getModal("Save");

    call.start();

    SaveDataErrorHandler handler = new SaveDataErrorHandler(getApplicationContainer(), "Cannot Save Data", null, null, null);
    call.setErrorHandler(handler);
    return call;
  }

  /**
   * With save, the close step runs only as the success callback of _save, and no cancel callback
   * is given. Without save, container data is still written through saveContainer before the close
   * step.
   */
  public final void shutdown(boolean save, final boolean exitJvm) {
    final CallContext call = createSaveDataCallContext();
    Runnable closeRunnable = new Runnable() {
      public void run() {
        // If the save call has unresolved problems, shutdown stops here and the application keeps
        // running.
        if (call.hasUnresolvedProblems()) return;
        // Disposal is queued as a model action on the container's processor instead of running
        // directly. Its visitor hook does nothing.
        getApplicationContainer().getProcessor().queue(new ModelAction(getApplicationContainer(), Integer.MAX_VALUE) {
          public void accept(ModelActionVisitor visitor) {
          }

          public void run() {
            _disposeApplication(exitJvm);
          }

          public String getTypeString() {
            return "shutdown";
          }
        });
      }
    };
    if (save) {
      _save(call, closeRunnable, null, true, false, true);
    }
    else {
      saveContainer(call);
      closeRunnable.run();
    }
  }

  /**
   * The container is disposed before the JVM exits, when an exit is requested.
   */
  protected final void _disposeApplication(boolean exitJvm) {
    myApplicationContainer.dispose();
    if (exitJvm) System.exit(0);
  }

  /**
   * The same key names both the config path preference and the default config directory.
   */
  private String getConfigKey() {
    return "PME." + getAppCode();
  }

  public final ApplicationContainer getApplicationContainer() {
    return myApplicationContainer;
  }

  /**
   * Handles save errors. It disposes the failed call, then shows an error box whose Retry, Cancel
   * and Keep unsaved buttons run the matching runnables.
   */
  public static class SaveDataErrorHandler implements ErrorHandler {
    private String myHeader;
    private Runnable myOnRetry;
    private Runnable myOnCancel;
    private Runnable myOnKeepUnsaved;
    private ApplicationContainer myApp;

    public SaveDataErrorHandler(ApplicationContainer app, String header, Runnable onRetry, Runnable onCancel, Runnable onKeppUnsaved) {
      myApp = app;
      myHeader = header;
      myOnRetry = onRetry;
      myOnCancel = onCancel;
      myOnKeepUnsaved = onKeppUnsaved;
    }

    public void process(CallContext call, String text, String explanation, Throwable throwable) {
      call.dispose();
      // A non-null explanation goes on its own line under the text. For example, text "Disk full"
      // with explanation "Free space" shows two lines.
      MessageBox.showOptionDialog(myApp,
                                  myHeader, text + (explanation != null ? "\n" + explanation : ""), JOptionPane.ERROR_MESSAGE, new String[]{"Retry", "Cancel", "Keep unsaved"},
                                  new Runnable[]{myOnRetry, myOnCancel, myOnKeepUnsaved},
                                  0, 1);
    }
  }


  public String getName() {
    return myName;
  }

  public String getAppCode() {
    return myConfigName;
  }

  /**
   * The state is restored before the frame joins the set, and the actual show is deferred to the
   * Swing event thread. The frame must be an AppFrameImpl, or the cast fails.
   */
  protected final void showFrame(final AppFrame frame, final State.Restore frameState) {
    if (frameState != null) frame.restoreState(frameState);
    myFrames.add(frame);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ((AppFrameImpl)frame).processShow();
      }
    });
  }

  public final void showFrame(final AppFrame frame) {
    showFrame(frame, null);
  }

  public void closeFrame(final AppFrame frame) {
    ((AppFrameImpl)frame).processClose(new Runnable() {
      public void run() {
        if (myFrames.size() == 1) {
          // closing the last frame shuts the application down
          shutdown(false, true);
        }
        else myFrames.remove(frame);
      }
    });
  }


  public static AppFrame[] getAppFrames() {
    // Returns a new array holding the frames in the order they were shown.
    return (AppFrame[])myFrames.toArray(new AppFrame[myFrames.size()]);
  }

  protected BuildInfo getBuildInfo() {
    return myBuildInfo;
  }

  /**
   * Reports demo mode as on until setDemoMode has been called.
   */
  public boolean isDemoMode() {
    if (myDemoMode == null) return true;
    return myDemoMode.booleanValue();
  }

  /**
   * True once setDemoMode has been called with either value.
   */
  public boolean isDemoModeRealized() {
    return myDemoMode != null;
  }

  public void setDemoMode(boolean demoMode) {
    myDemoMode = Boolean.valueOf(demoMode);
    // The old and new values are fixed and distinct, so PropertyChangeSupport delivers the event
    // on every call, even when the mode did not change.
    myPropertyChange.firePropertyChange(new PropertyChangeEvent(this, "demoMode", "1", "2"));
  }

  public PropertyChangeSupport getPropertyChange() {
    return myPropertyChange;
  }

  public String getAppLicensePublicKey() {
    throw new RuntimeException("Not implemented");
  }
}
