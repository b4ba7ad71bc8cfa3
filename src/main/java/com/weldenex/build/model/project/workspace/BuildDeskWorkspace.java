/*
 * Holds workspace-wide build settings: the JDK home, the IDEA home with its config and plugins
 * folders, and a NetBeans config location. It also keeps verbose and check-globals flags, one
 * ProjectWorkspace per project, and a set of macro paths. readState writes these into a State and
 * restoreState reads them back, with each project workspace stored as a sub-state under its
 * project path. Config and plugins folders are resolved lazily from the IDEA home and cached per
 * home folder. Resolution tries Contents/Info.plist, then bin/idea.properties, then defaults under
 * the user home. Several setters route their change through execute with a
 * TreeElement.ChangeAction and a change name.
 */
package com.weldenex.build.model.project.workspace;

import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.importer.WorkspaceMacroPath;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.log.Logger;
import com.weldenex.platform.application.components.ExternalStatefulComponent;
import com.weldenex.platform.application.components.State;
import com.weldenex.platform.model.Navigatable;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.navigation.NavigationRegistry;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.PrimitiveElementsContainer;
import com.weldenex.platform.model.primitives.RootPath;
import com.weldenex.platform.tools.AcceptedNode;
import com.weldenex.platform.tools.XmlParser;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.StringUtil;
import com.weldenex.util.XmlUtil;
import com.weldenex.vfs.FleaFile;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jdom.Element;
import org.jdom.JDOMException;

public class BuildDeskWorkspace extends WorkspaceElement implements
        ExternalStatefulComponent, Navigatable.Handler, RootPath {
    private static final Logger LOG = Logger
            .getInstance("com.weldenex.build.model.project.BuildDeskWorkspace");
    
    /**
     * An empty path in a FileElement counts as unset, as validString shows.
     */
    private FileElement myJdkPath = new FileElement(this, "jdkHome",
            "JDK Home", true);
    private boolean myVerbose;

    private FileElement myIdeaHome = new FileElement(this, "ideaHome",
            "IDEA Home", true);

    private Paths myPaths;
    public static final String IDEA_CONFIG_PATH = "idea.config.path";
    public static final String IDEA_PLUGINS_PATH = "idea.plugins.path";
    private FileElement myNbConfig = new FileElement(this, "netbeansConfig",
            "NetBeans config", true);
    /**
     * Controls how paths read from Info.plist are normalized; defaults to the running platform and
     * can be overridden by setWindows.
     */
    private boolean myWindows = RuntimeInfo.isWindows;
    /**
     * Cache from normalized IDEA home path to the Paths resolved for it, so returning to an
     * earlier home reuses the earlier result.
     */
    private Map myIdeaHome2Config = new HashMap();
    /**
     * Keyed by the normalized absolute path of each project's bdp file; readState writes these
     * same strings as the projects list.
     */
    private Map myProjectToWorkspace = new HashMap();
    private PrimitiveElementsContainer myPrimitives;
    private NavigationRegistry myNavRegistry;
    /**
     * Macro name to its WorkspaceMacroPath; addPath keeps at most one path per macro.
     */
    private Map myMacro2Path = new HashMap();
    private boolean myCheckGlobals = true;
    


    public BuildDeskWorkspace(NavigationRegistry navRegistry) {
        myNavRegistry = navRegistry;
        myPrimitives = new PrimitiveElementsContainer(this);
        myIdeaHome.setIcon("/build/ideaIconSmall.png");
    }

    public BuildDeskWorkspace(){
        this(null);
    }

    public void setupDefault() {
    }

    public String getName() {
        return "workspace";
    }

    /**
     * Writes the current settings into state. The projects array lists the keys, and each key also
     * maps to a sub-state filled by that project's workspace.
     */
    public void readState(State.Read state) {
        state.put("jdkHome", myJdkPath.getFile().getAbsolutePath());
        state.put("verbose", Boolean.valueOf(myVerbose));
        state.put("ideaHome", myIdeaHome.getFile().getAbsolutePath());
        state.put("checkGlobals", Boolean.valueOf(myCheckGlobals));


        Set projects = myProjectToWorkspace.keySet();
        String[] projectPaths = (String[]) projects.toArray(new String[projects
                .size()]);
        state.put("projects", projectPaths);
        for (int i = 0; i < projectPaths.length; i++) {
            String each = projectPaths[i];
            ProjectWorkspace ws = (ProjectWorkspace) myProjectToWorkspace
                    .get(each);
            State.Read eachState = state.createSubState();
            ws.readState(eachState);
            state.put(each, eachState);
        }
    }

    /**
     * Missing entries fall back to an empty path, verbose off and check-globals on. Project keys
     * without a stored sub-state are skipped. Restored workspaces are added to the existing map,
     * replacing any entry with the same key.
     */
    public void restoreState(State.Restore state) {
        myJdkPath.setFile((String) state.getObject("jdkHome", ""));
        myVerbose = ((Boolean) state.getObject("verbose", Boolean.FALSE))
                .booleanValue();
        myIdeaHome.setFile((String) state.getObject("ideaHome", ""));
        myCheckGlobals = ((Boolean)state.getObject("checkGlobals",Boolean.TRUE)).booleanValue();

        String[] projects = (String[]) state.getObjects("projects",
                String.class);
        for (int i = 0; i < projects.length; i++) {
            String eachProject = projects[i];
            State.Restore wsState = (State.Restore) state.getObject(eachProject);
            if (wsState != null) {
                ProjectWorkspace ws = new ProjectWorkspace(this);
                ws.restoreState(wsState);
                myProjectToWorkspace.put(eachProject, ws);
            }
        }
    }

    /**
     * Creates and caches an empty workspace on first request, so repeated calls for the same bdp
     * file return the same instance.
     */
    public ProjectWorkspace getWorkspaceFor(BuildProject project) {
        String key = project.getBdpFile().getNormalizedAbsolutePath();
        ProjectWorkspace ws = (ProjectWorkspace) myProjectToWorkspace.get(key);
        if (ws == null) {
            ws = new ProjectWorkspace(this);
            myProjectToWorkspace.put(key, ws);
        }
        return ws;
    }

    public String getJdkPath() {
        return validString(myJdkPath);
    }

    public FileElement getJdkPathElement() {
        return myJdkPath;
    }

    public boolean isVerbose() {
        return myVerbose;
    }

    public void setJdkPath(final String jdkPath) {
        // The change runs inside execute under the name jdkPath, unlike setVerbose, which assigns
        // directly.
        execute(new TreeElement.ChangeAction() {
            public void run() {
                myJdkPath.setFile(jdkPath);
            }
        }, "jdkPath");

    }

    public void setVerbose(boolean verbose) {
        myVerbose = verbose;

    }

    public String getIdeaHome() {
        return validString(myIdeaHome);
    }

    public FileElement getIdeaHomeElement() {
        return myIdeaHome;
    }

    public boolean setIdeaHome(String ideaHome) {
        // Returns false when the absolute path is unchanged; otherwise stores it and forces the
        // config paths to be recomputed for the new home.
        if (myIdeaHome.getFile().getAbsolutePath().equals(ideaHome)) {
            return false;
        } else {
            myIdeaHome.setFile(ideaHome);
            getIdeaConfig(true);
            return true;
        }
    }

    public FileElement getNetBeansConfigElement() {
        return myNbConfig;
    }

    public String getNetBeansConfig() {
        return validString(myNbConfig);
    }

    public String getIdeaConfig(boolean recompute) {
        updatePaths(recompute);
        // Falls back to the default config folder when loading gave no Paths or an empty config,
        // for example when Info.plist lacks the key.
        return myPaths != null && !StringUtil.isEmpty(myPaths.getConfig()) ? myPaths
                .getConfig()
                : getDefaultPaths().getConfig();
    }

    public String getIdeaPlugins(boolean recompute) {
        updatePaths(recompute);
        return myPaths != null && !StringUtil.isEmpty(myPaths.getPlugins()) ? myPaths
                .getPlugins()
                : getDefaultPaths().getPlugins();
    }

    /**
     * Drops the held Paths on recompute, then loads lazily; loadPaths may still serve an entry
     * from the per-home cache.
     */
    private void updatePaths(boolean recompute) {
        if (recompute) {
            myPaths = null;
        }
        if (myPaths == null) {
            myPaths = loadPaths();
        }
    }

    public boolean setIdeaConfig(String ideaConfig) {
        // Returns false when the config already has this value. When myPaths came from the
        // per-home cache, that same instance is edited, so a later recompute for that home returns
        // the edited config.
        if (myPaths != null && myPaths.getConfig() != null && myPaths.getConfig().equals(ideaConfig)) {
            return false;
        } else {
            if (myPaths == null) {
                myPaths = new Paths();
            }
            myPaths.setConfig(ideaConfig);
            return true;
        }
    }

    public String getActualJdkPath(BuildProject project) {
        // The workspace JDK takes precedence over the project's own JDK; the result is null when
        // neither is set.
        if (getJdkPath() != null) {
            return getJdkPath();
        } else {
            BeeJdk projectJdk = project.getBee().getProjectJdk();
            if (projectJdk == null || projectJdk.getPath() == null) {
                return null;
            } else {
                return projectJdk.getPath().getAbsolutePath();
            }
        }
    }

    private Paths loadPaths() {
        // paths stays null if an exception is thrown before it is assigned; callers then use
        // defaults, and nothing is cached, so the next load retries.
        Paths paths = null;

        try {
            if (getIdeaHome() == null) {
                // Without an IDEA home the defaults are returned and not cached.
                return getDefaultPaths();
            } else {
                FleaFile ideaHome = new FleaFile(getIdeaHome());
                if (myIdeaHome2Config.containsKey(ideaHome
                        .getNormalizedAbsolutePath())) {
                    return (Paths) myIdeaHome2Config.get(ideaHome
                            .getNormalizedAbsolutePath());
                } else {
                    // An existing plist always yields a Paths, even one with null fields, so
                    // bin/idea.properties is read only when there is no plist.
                    paths = loadFromMac(ideaHome);
                    if (paths == null) {
                        paths = loadFromShellProperties(ideaHome);
                    }

                    if (paths == null) {
                        paths = getDefaultPaths();
                    }

                    myIdeaHome2Config.put(ideaHome.getNormalizedAbsolutePath(),
                            paths);
                }
            }
        } catch (Exception e) {
            LOG.warn(e);
        }
        return paths;
    }

    private Paths loadFromMac(FleaFile home) throws IOException, JDOMException {
        FleaFile plist = new FleaFile(home, "Contents/Info.plist");
        if (!plist.exists()) {
            return null;
        }
        Element root = XmlUtil.read(plist.asIoFile()).getRootElement();
        final Paths result = new Paths();
        XmlParser parser = new XmlParser(root);
        // Every key element at this depth is checked against both property names; the value is
        // taken from the next sibling element.
        parser.register("/plist/dict/dict/dict/key", new AcceptedNode() {
            public boolean process(Element element) {
                String config = processPath(element, IDEA_CONFIG_PATH);
                if (config != null) {
                    result.setConfig(config);
                }
                String plugins = processPath(element, IDEA_PLUGINS_PATH);
                if (plugins != null) {
                    result.setPlugins(plugins);
                }
                return false;
            }
        });
        parser.run();
        return result;
    }

    private String processPath(Element element, String key) {
        // Text nodes between the key and its value are skipped. The first following element's
        // trimmed text goes through processPath(String) and is normalized using myWindows. A
        // matching key with no following element gives null.
        if (key.equals(element.getTextTrim())) {
            List parentContent = element.getParentElement().getContent();
            int index = parentContent.indexOf(element);
            for (int i = index + 1; i < parentContent.size(); i++) {
                Object value = parentContent.get(i);
                if (value instanceof Element) {
                    String pathText = processPath(((Element) value)
                            .getTextTrim());
                    return new FleaFile(pathText, myWindows)
                            .getNormalizedAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the file is missing or cannot be read; an absent property leaves that
     * field null.
     */
    private Paths loadFromShellProperties(FleaFile home) {
        try {
            Paths result = new Paths();
            FleaFile propFile = new FleaFile(home, "bin/idea.properties");
            if (!propFile.exists()) {
                return null;
            }
            Properties properties = propFile.loadProperies();
            result.setConfig(processPath(properties, IDEA_CONFIG_PATH));
            result.setPlugins(processPath(properties, IDEA_PLUGINS_PATH));
            return result;
        } catch (IOException e) {
            return null;
        }
    }

    private String processPath(Properties properties, String key) {
        return processPath(properties.getProperty(key));
    }

    /**
     * Replaces each literal ${user.home} with the user home folder, then resolves a relative
     * result against the bin folder of the IDEA home. Example: with home /opt/ide, ../config
     * becomes /opt/ide/config. A null path passes through unchanged.
     */
    private String processPath(String path) {
        if (path != null) {
            path = path.replaceAll("\\$\\{user\\.home\\}", FleaFile
                    .getUserHomeDir());
        }
        if (path != null && !new FleaFile(path).isAbsolute()) {
            path = new FleaFile(myIdeaHome.getFile().getAbsolutePath() + "/bin",
                    path).getCanonicalPath();
        }
        return path;
    }

    public Paths getDefaultPaths() {
        // Config is a fixed folder under the user home and plugins is its plugins subfolder; a new
        // Paths is built on each call.
        final String defaultConfig = new FleaFile(FleaFile.getUserHomeDir(),
                ".IntelliJIdea/config").getNormalizedAbsolutePath();
        Paths result = new Paths();
        result.setConfig(defaultConfig);
        result.setPlugins(defaultConfig + "/plugins");
        return result;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public BuildDeskWorkspace setWindows(boolean windows) {
        myWindows = windows;
        return this;
    }


    public static class Paths {
        private String myConfig;
        private String myPlugins;

        public String getConfig() {
            return myConfig;
        }

        public void setConfig(String config) {
            myConfig = config;
        }

        public String getPlugins() {
            return myPlugins;
        }

        public void setPlugins(String plugins) {
            myPlugins = plugins;
        }
    }

    /**
     * Visits the workspace itself first. With recursive set, it then visits the primitives, every
     * project workspace and every macro path, in that order.
     */
    public void accept(WorkspaceVisitor visitor, boolean recursive) {
        visitor.visitWorkspace(this);
        if (recursive) {
            myPrimitives.accept(visitor, recursive);
            for (Iterator projectWs = myProjectToWorkspace.values().iterator(); projectWs
                    .hasNext();) {
                ProjectWorkspace projectWorkspace = (ProjectWorkspace) projectWs
                        .next();
                projectWorkspace.accept(visitor, recursive);
            }
            WorkspaceMacroPath[] parents = getMacroParents();
            for (int i = 0; i < parents.length; i++) {
                WorkspaceMacroPath each = parents[i];
                each.accept(visitor, recursive);
            }
        }
    }

    public void navigateTo(Navigatable element, boolean directToPrimary) {
        // Needs the registry from the one-argument constructor; the no-argument constructor passes
        // null.
        myNavRegistry.navigateTo(element, directToPrimary);
    }

    public FleaFile getRootDir() {
        return new FleaFile(System.getProperty("user.home"));
    }

    private String validString(FileElement element) {
        // Returns null for an empty path so callers can test for an unset value; otherwise returns
        // the absolute path.
        return StringUtil.isEmpty(element.getFile().getPath()) ? null : element
                .getFile().getAbsolutePath();
    }

    public WorkspaceMacroPath addPath(final String macro,
            final boolean mustBeSpecified) {
        // An existing path for the macro is returned unchanged, even if mustBeSpecified differs.
        WorkspaceMacroPath existing = (WorkspaceMacroPath) myMacro2Path
                .get(macro);
        if (existing != null) {
            return existing;
        }
        // These checks run only when the JVM has assertions enabled.
        assert (macro != null);
        assert (macro.length() > 0);
        // A one-element array lets the anonymous ChangeAction hand back the new path. It is read
        // after execute returns, so this relies on the action having run by then.
        final WorkspaceMacroPath[] path = new WorkspaceMacroPath[1];
        execute(new TreeElement.ChangeAction() {
            public void run() {
                path[0] = new WorkspaceMacroPath(macro, mustBeSpecified);
                myMacro2Path.put(macro, path[0]);
                path[0].attachTo(BuildDeskWorkspace.this);
            }
        }, "macroPathAdded");
        return path[0];
    }

    public void removePath(final WorkspaceMacroPath path) {
        execute(new TreeElement.ChangeAction() {
            public void run() {
                myMacro2Path.remove(path.getMacro());
                path.detach();
            }
        }, "macroPathRemoved");
    }

    public WorkspaceMacroPath getOrCreatePath(String macro) {
        WorkspaceMacroPath path = (WorkspaceMacroPath) myMacro2Path.get(macro);
        if (path == null) {
            // Paths created on demand here are marked as must-be-specified.
            path = addPath(macro, true);
        }
        return path;
    }

    public WorkspaceMacroPath[] getMacroParents() {
        // Snapshot array built from a HashMap, so its order is not defined.
        Collection paths = myMacro2Path.values();
        return (WorkspaceMacroPath[]) paths
                .toArray(new WorkspaceMacroPath[paths.size()]);
    }

    public boolean isCheckGlobals() {
        return myCheckGlobals;
    }

    public void setCheckGlobals(final boolean checkGlobals) {
        execute(new TreeElement.ChangeAction(){
            public void run() {
                myCheckGlobals = checkGlobals;
            }
        }, "checkGlobals");
    }
}
