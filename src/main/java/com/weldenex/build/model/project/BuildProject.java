/*
 * Root of the build model. It owns the bee, fly, target, beetle, wasp, flow and config sub-models,
 * saves them under one XML element and loads them back from the .bdp file. load calls _load, which
 * parses the file and passes the root element to read. read loads the bee first, builds the fly on
 * top of it, then restores each remaining model from its own child tag. write emits the same tags
 * in the same order, and the version it stores is later compared with the convertor's latest
 * version to decide whether the project needs saving. Once disposed, the project swaps its action
 * processor for one that drops queued actions.
 */
package com.weldenex.build.model.project;

import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.BeeProjectSourceFactory;
import com.weldenex.build.model.bee.impl.BeeImportFilesImpl;
import com.weldenex.build.model.bee.impl.BeeProjectImpl;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.build.model.beetle.BeetleModel;
import com.weldenex.build.model.flow.FlowModel;
import com.weldenex.build.model.flow.impl.FlowModelImpl;
import com.weldenex.build.model.fly.FlyDesktop;
import com.weldenex.build.model.fly.FlyProject;
import com.weldenex.build.model.generators.build.BuildFile;
import com.weldenex.build.model.generators.redist.RedistFile;
import com.weldenex.build.model.generators.workspace.WorkspaceFile;
import com.weldenex.build.model.project.impl.BdpFile;
import com.weldenex.build.model.project.impl.BuildElementImpl;
import com.weldenex.build.model.project.impl.ProjectConfigImpl;
import com.weldenex.build.model.project.version.BuildProjectConvertor;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.build.model.project.workspace.ProjectWorkspace;
import com.weldenex.build.model.target.BuildTargetModel;
import com.weldenex.build.model.wasp.WaspModel;
import com.weldenex.build.model.wasp.impl.WaspModelImpl;
import com.weldenex.log.Logger;
import com.weldenex.platform.actionProcessing.ActionProcessor;
import com.weldenex.platform.actionProcessing.ActionProcessorHolder;
import com.weldenex.platform.actionProcessing.actions.ModelAction;
import com.weldenex.platform.actionSystem.DataKey;
import com.weldenex.platform.application.Application;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.platform.callContext.UserMessage;
import com.weldenex.platform.callContext.UserMessagePool;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;
import com.weldenex.platform.model.Navigatable;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.path.ElementPath;
import com.weldenex.platform.model.path.TrackableElement;
import com.weldenex.platform.model.primitives.RootPath;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.vfs.FleaFile;

import java.io.FileInputStream;
import java.io.IOException;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class BuildProject extends BuildElementImpl implements BuildProjectXml, TrackableElement.Root, Disposable,
        ActionProcessorHolder, Navigatable.Handler, RootPath
{
    private static final Logger LOG = Logger.getInstance("com.weldenex.build.model.project.BuildProject");
    public static DataKey KEY = new DataKey("DataKey");
    /**
     * Location of the project file. The project directory, the cached bee location and the paths
     * in error messages are all derived from it, and setBdpFile can replace it.
     */
    private FleaFile myBdpFile;
    public static final String EXT = ".bdp";
    public static final String BUILD_EXT = ".xml";
    private BeeProject myBee;
    private FlyProject myFly;
    /**
     * The sub-models below are created eagerly with this project as owner. They exist before read
     * runs and keep their current state when the file lacks their tag.
     */
    private BuildTargetModel myTargets = new BuildTargetModel(this);
    private BeetleModel myBeetle = new BeetleModel(this);
    private WaspModel myWasp = new WaspModelImpl(this);
    private FlowModel myFlow = new FlowModelImpl(this);
    private ProjectConfigImpl myProjectConfig = new ProjectConfigImpl(this);
    private Templates myTemplates = new Templates();
    /**
     * Set by dispose; once true, getRootProcessor returns myDisposedProcessor.
     */
    private boolean myDisposed = false;
    private ActionProcessor myDisposedProcessor = new MyDisposedProcessor();
    /**
     * Must be set through setNavHandler before navigateTo is called.
     */
    private Navigatable.Handler myNavHandler;
    protected BuildProjectConvertor myConvertor;
    /**
     * Format version read from the file, or -1 when the attribute is not a number. write
     * overwrites it with the latest version outside unit-testing mode.
     */
    protected int myVersion = -1;

    public BuildProject(FleaFile bdp) {
        // Leaves bee and fly null; read fills them in during load.
        this(bdp, null, null);
    }

    public BuildProject(FleaFile bdpFile, BeeProject bee) {
        // The fly is created from the same bee object that becomes myBee.
        this(bdpFile, bee, new FlyDesktop(bee));
    }

    public BuildProject(FleaFile bdp, BeeProject bee, FlyProject fly) {
        myBdpFile = bdp;
        if (bee != null) setBee(bee);
        if (fly != null) setFly(fly);
        // Created after bee and fly are attached. Because this call runs inside the constructor,
        // an override of createConvertor runs before the subclass's own fields are initialized.
        myConvertor = createConvertor();
    }

    protected BuildProjectConvertor createConvertor() {
        return new BuildProjectConvertor(this);
    }

    protected void setFly(FlyProject fly) {
        myFly = fly;
        // Every fly assignment goes through here, so each fly is attached to this project.
        myFly.attachTo(this);
    }

    public String getProjectName() {
        return "Project: " + myBdpFile.getAbsolutePath();
    }

    public void write(Element target) throws WriteError {
        // In unit-testing mode no version attribute is written, and myVersion keeps its loaded
        // value.
        if (!RuntimeInfo.isUnitTestingMode()) {
            myVersion = myConvertor.getLatestVersion();
            target.setAttribute(VERSION, myVersion + "");
        }
        // Child order matches read: bee first, then fly and the other models, each under its own
        // tag.
        writeBee(target);
        write(myFly, target, "fly");
        write(myTargets, target, "target-model");
        write(myBeetle, target, "beetle");
        write(myWasp, target, "wasp");
        write(myFlow, target, "flow");
        write(myProjectConfig, target, "config");
    }

    private void write(Restorable restorable, Element parent, String tag) throws WriteError {
        // Each model writes into a fresh element, which is then appended to the parent.
        Element element = new Element(tag);
        restorable.write(element);
        parent.addContent(element);
    }

    private void writeBee(Element parent) throws WriteError {
        // A cached bee produces no bee element at all.
        if (myBee instanceof BeeProjectImpl.Cached) return;
        Element beeElement = new Element("bee");
        parent.addContent(beeElement);
        // Source, import files and bee data share one bee element; loadBee reads the source and
        // import files back from that same element.
        myBee.getSource().write(beeElement);
        myBee.getBeeFiles().write(beeElement, this);
        myBee.write(beeElement);
    }

    public BuildProject load(CallContext call, ApplicationContainer app) throws CannotLoadProjectException {
        _load(call, app);
        // An out-of-date file marks the project modified; otherwise the freshly loaded state
        // counts as unchanged.
        if (areVersionsDifferent()) {
            getMessagePool(app).add(
                    new UserMessage.Info("Build file seems to be out-of-date, project saving recommended"));
            setModified();
        } else
            clearModified();
        // This message is added on every load off Windows, independent of the version check.
        if (!RuntimeInfo.isWindows) {
            getMessagePool(app).add(new UserMessage.Info(
                    "Generation of the Windows installer is possible only if you run your build under the Windows platform"));
        }
        // Returns this so a newly constructed project can be loaded in one expression.
        return this;
    }

    private UserMessagePool getMessagePool(ApplicationContainer app) {
        return (UserMessagePool) app.getComponent(UserMessagePool.class, false);
    }

    /**
     * Format and I/O problems become CannotLoadProjectException; any other throwable is logged
     * and also reported as CannotLoadProjectException.
     */
    protected void _load(CallContext call, ApplicationContainer app) throws CannotLoadProjectException {
        // Checked before opening, so a missing file gets a message naming the path rather than an
        // I/O error.
        if (!myBdpFile.asIoFile().exists()) throw new CannotLoadProjectException(
                "Project file doesn exist: " + myBdpFile.getAbsolutePath());
        FileInputStream is = null;
        try {
            is = new FileInputStream(myBdpFile.asIoFile());
            call.setText("Reading project file");
            SAXBuilder builder = new SAXBuilder();
            // the project file must not pull in external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Only the root element is kept; read walks its children.
            Element root = builder.build(is).getRootElement();
            read(root, call, app);
        }
        catch (JDOMException e) {
            // Parse errors and ReadError from the models both become an incorrect-format exception
            // that carries the cause.
            throwIncorrectFormat(e);
        }
        catch (IOException e) {
            throw new CannotLoadProjectException("I/O error", e);
        }
        catch (ReadError readError) {
            throwIncorrectFormat(readError);
        }
        catch (Throwable e) {
            // Logged here because the exception thrown next carries only the path and no cause.
            LOG.error(e);
            throw new CannotLoadProjectException("Cannot load project: " + myBdpFile.getAbsolutePath());
        }
        finally {
            if (is != null) {
                try {
                    // The stream is closed on every path, including after an exception.
                    is.close();
                }
                catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Reached only when no exception was thrown. A missing bee is reported as an error on the
        // call rather than thrown.
        checkLoaded(call);
    }

    private void checkLoaded(CallContext call) {
        if (getBee() == null) call.addError("Cannot take input source not from original location, not from cache");
    }

    private void throwIncorrectFormat(Exception e) throws CannotLoadProjectException {
        throw new CannotLoadProjectException("Incorrect project format: " + myBdpFile.getAbsolutePath(), e);
    }

    public void read(Element root, CallContext call, ApplicationContainer app) throws ReadError {
        // A missing attribute leaves myVersion unchanged. An unparsable one such as version="abc"
        // resets it to -1, which is below any non-negative latest version.
        String version = root.getAttributeValue(VERSION);
        if (version != null) {
            try {
                myVersion = Integer.valueOf(version);
            }
            catch (NumberFormatException e) {
                myVersion = -1;
            }
        }
        call.setText("Loading BuildDesk project");
        // The bee must load before the fly, because the fly is built from myBee.
        loadBee(findOrCreateChild(root, "bee"), app, call);
        loadFly(findOrCreateChild(root, "fly"), app);
        // The read helper skips missing sections, so those models keep their current state.
        read(myTargets, root, "target-model");
        read(myBeetle, root, "beetle");
        read(myWasp, root, "wasp");
        read(myFlow, root, "flow");
        read(myProjectConfig, root, "config");
    }

    private void read(Restorable restorable, Element source, String tag) throws ReadError {
        Element element = source.getChild(tag);
        if (element != null) restorable.read(element);
    }

    private void loadFly(Element flyElement, ApplicationContainer app) throws ReadError {
        // If loadBee set no bee, a cached bee is created so the fly always has one to wrap.
        if (myBee == null) {
            myBee = createCachedBee(app);
            setBee(myBee);
        }
        // A fresh FlyDesktop replaces any fly given to the constructor.
        FlyDesktop fly = new FlyDesktop(myBee);
        fly.read(flyElement);
        setFly(fly);
    }

    private void loadBee(Element beeElement, ApplicationContainer app, CallContext call) throws ReadError {
        BeeProjectSourceFactory sourceFactory = (BeeProjectSourceFactory) app
                .getComponent(BeeProjectSourceFactory.class, false);
        BeeProjectSource source = sourceFactory.create(app, beeElement);
        BeeImportFiles importFiles = BeeImportFilesImpl.createFrom(beeElement, this);
        // With import files, the bee is loaded from its source and its excluded entries are
        // reapplied from the saved element. Without import files, or when the import fails, the
        // bee is restored from the cached data in the element instead. A failed import is only a
        // warning on the call.
        if (importFiles != null) {
            try {
                ProjectInfo info = new ProjectInfo(importFiles, getBdpFile(), getBdpFile().getName());
                BeeProjectImpl bee = (BeeProjectImpl) source.load(info, call);
                setBee(bee);
                bee.readExcluded(beeElement);
            }
            catch (CannotImportProjectException e) {
                call.addWarning("Cannot load original project", e.getMessage(), e);
                readCachedBee(app, beeElement, source);
            }
        } else {
            readCachedBee(app, beeElement, source);
        }
    }

    private BeeProject readCachedBee(ApplicationContainer app, Element beeElement, BeeProjectSource source)
            throws ReadError
    {
        // The cached bee is rooted in the project file's directory and filled from the saved bee
        // element.
        BeeProject bee = createCachedBee(app);
        setBee(bee);
        bee.read(beeElement);
        return bee;
    }

    public void setBee(BeeProject project) {
        // Every bee assignment attaches the bee to this project and registers it with Disposer
        // under this project.
        myBee = project;
        myBee.attachTo(this);
        Disposer.register(this, myBee);
    }

    private BeeProject createCachedBee(ApplicationContainer app) {
        // Rooted in the bdp file's directory and given the bdp file's name.
        return new BeeProjectImpl.Cached(app, myBdpFile.getParentFleaFile(), myBdpFile.getName());
    }

    public FlyProject getFly() {
        return myFly;
    }

    public FleaFile getBdpFile() {
        return myBdpFile;
    }

    public FleaFile getProjectDir() {
        return getBdpFile().getParentFleaFile();
    }

    public void setBdpFile(FleaFile bdpFile) {
        myBdpFile = bdpFile;
    }

    public BeeProject getBee() {
        return myBee;
    }

    public void setToAntOptions(ProjectConfigImpl config) {
        // Replaces the config model outright; write, read, accept and getChildrenInfo use the new
        // instance from then on.
        myProjectConfig = config;
    }

    public final ProjectConfig getConfig() {
        return myProjectConfig;
    }

    public String getPathID() {
        // Path segment for the root; the keys from getChildrenInfo continue paths below it.
        return "project";
    }

    public ChildrenInfo getChildrenInfo() {
        ChildrenInfo info = new ChildrenInfo();
        // These keys name the children in element paths; for targets the key is "targets" while
        // the XML tag is "target-model".
        info.put("bee", myBee);
        info.put("fly", myFly);
        info.put("targets", myTargets);
        info.put("beetle", myBeetle);
        info.put("wasp", myWasp);
        info.put("flow", myFlow);
        info.put("config", myProjectConfig);
        return info;
    }

    public ElementPath getTrackablePath() {
        return ElementPath.getPath(this);
    }

    public void accept(TreeElementVisitor visitor, boolean recursive) {
        // With recursive false only this element is visited; otherwise children follow in the same
        // order in which they are written.
        super.accept(visitor, recursive);
        if (recursive) {
            myBee.accept(visitor, recursive);
            myFly.accept(visitor, recursive);
            myTargets.accept(visitor, recursive);
            myBeetle.accept(visitor, recursive);
            myWasp.accept(visitor, recursive);
            myFlow.accept(visitor, recursive);
            myProjectConfig.accept(visitor, recursive);
        }
    }

    public String getPresentableName() {
        // Falls back to "project" until a bee is set.
        return myBee != null ? myBee.getName() : "project";
    }

    public void dispose() {
        // The flag is set before detaching; from then on getRootProcessor returns the processor
        // that ignores actions.
        myDisposed = true;
        detach();
    }

    public BuildTargetModel getTargetModel() {
        return myTargets;
    }

    public BeetleModel getBeetle() {
        return myBeetle;
    }

    public WaspModel getWasp() {
        return myWasp;
    }

    public Templates getTemplates() {
        return myTemplates;
    }

    public final ProjectFile[] getProjectFiles() {
        // Order is project file, build file, workspace file, redist file, and each call creates
        // new wrapper objects.
        return new ProjectFile[] { createBdpFile(), createBuildFile(), createWorkspaceFile(), createRedistFile() };
    }

    public ProjectFile createBdpFile() {
        return new BdpFile(this);
    }

    public ProjectFile createRedistFile() {
        return new RedistFile(this);
    }

    public ProjectFile createWorkspaceFile() {
        return new WorkspaceFile(this);
    }

    public ProjectFile createBuildFile() {
        return new BuildFile(this);
    }

    boolean areVersionsDifferent() {
        long original = getStamp(createBdpFile());
        // OR-ing the build and redist stamps into the bdp stamp changes it only when one of them
        // has a bit that is not set in the bdp stamp. For example, bdp 10 (1010) with build 5
        // (0101) gives 15 and is flagged, while bdp 10 with build 8 (1000) gives 10 and is not.
        boolean stampsDifferent = (original | getStamp(createBuildFile()) | getStamp(createRedistFile())) != original;
        // The file is also treated as out-of-date when its stored version is below the convertor's
        // latest; a stored -1 counts as older once the latest is 0 or more.
        return myConvertor.getLatestVersion() > myVersion || stampsDifferent;
    }

    private long getStamp(ProjectFile file) {
        return file.getFile().getTimestamp();
    }

    public FlowModel getFlow() {
        return myFlow;
    }

    public TreeElement findElement(String each) {
        return ElementPath.findElement(this, each);
    }

    public boolean isDemoMode() {
        return getApp().getApplication().isDemoMode();
    }

    public static class Test extends BuildProject {
        /**
         * Returned by the getProjectDir override instead of the bdp file's parent. It may be null
         * when the two-argument constructor is used.
         */
        private FleaFile myProjectDir;

        public Test(ApplicationContainer app, Disposable parent, FleaFile projectDir) {
            this(app, parent, projectDir, new BeeProjectSource.Unknown(app));
        }

        public Test(ApplicationContainer app, Disposable parent, FleaFile projectDir, BeeProjectSource source) {
            // The base constructor receives no bee or fly, so both are set just below.
            super(new FleaFile("@/work/project/project.bdp"));
            BeeProject bee = new BeeProjectImpl.Cached(app, new FleaFile("@/work/project/"), "test", source);
            FlyDesktop fly = new FlyDesktop(bee);
            setBee(bee);
            setFly(fly);
            // The fixture's lifetime is tied to the supplied parent disposable.
            Disposer.register(parent, this);
            myProjectDir = projectDir;
        }

        public FleaFile getProjectDir() {
            // getRootDir calls getProjectDir, so it follows this override too.
            return myProjectDir;
        }

        public Test(ApplicationContainer app, Disposable parent) {
            this(app, parent, null);
        }
    }

    /**
     * The bdp file is dir/name.bdp, and the cached bee is placed in dir.
     */
    public static BuildProject createEmpty(ApplicationContainer app, FleaFile dir, String name) {
        BeeProject bee = new BeeProjectImpl.Cached(app, dir, name);
        FlyDesktop fly = new FlyDesktop(bee);
        return new BuildProject(new FleaFile(dir, name + ".bdp"), bee, fly);
    }

    public ActionProcessor getRootProcessor() {
        // After dispose, actions go to a processor that ignores them instead of being looked up
        // through the parent chain.
        if (myDisposed) return myDisposedProcessor;
        return findProcessorFrom(getParentElement());
    }

    private class MyDisposedProcessor extends PassThorughProcessor {
        public void queue(ModelAction action) {
            // Delegates with a zero merging span; the two-argument form discards the action.
            queue(action, 0);
        }

        public void queue(ModelAction action, long mergingSpan) {
        }
    }

    public final void navigateTo(Navigatable element, boolean directToPrimary) {
        // The assertion fires only when assertions are enabled; without them, a missing handler
        // fails with a NullPointerException on the next line.
        assert myNavHandler != null : "No navigation handler registered";
        myNavHandler.navigateTo(element, directToPrimary);
    }

    public final void setNavHandler(Navigatable.Handler navHandler) {
        myNavHandler = navHandler;
    }

    protected Presentation createPresentation() {
        return new Presentation.Impl("/build/ideaIconSmall.png") {
            public String getPresentableName(boolean shortForm) {
                // The label is the same for the short and the long form.
                return "Project";
            }
        };
    }

    public ApplicationContainer getApp() {
        // Finds the nearest ApplicationContainer among this element's ancestors.
        return (ApplicationContainer) getParentOfType(ApplicationContainer.class, false);
    }

    public Application getApplication() {
        return getApp().getApplication();
    }

    public FleaFile getRootDir() {
        // Root paths resolve against the project directory.
        return getProjectDir();
    }

    public ProjectWorkspace getWorkspace() {
        ApplicationContainer app = getAppContainer();
        // Looks up the workspace component and asks it for this project's workspace.
        BuildDeskWorkspace ws = (BuildDeskWorkspace) app.getComponent(BuildDeskWorkspace.class, false);
        return ws.getWorkspaceFor(this);
    }

    public boolean isBeeImported() {
        // These three checks need a bee to be set; each reads the kind of the bee's source.
        return !getBee().getSource().isEmpty();
    }

    public boolean isBeeIdea() {
        return getBee().getSource().isIdea();
    }

    public boolean isBeeNetBeans() {
        return getBee().getSource().isNetbeans();
    }
}
