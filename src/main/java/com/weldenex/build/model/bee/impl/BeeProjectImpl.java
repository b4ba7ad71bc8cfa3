/*
 * Acts as the root of the build model. It owns the modules, the JDKs, the project and global
 * library containers, the project output path, two exclusion sets, the compiler pattern sets and
 * the pre- and post-build script sets. Changes to modules, JDKs and the output go through execute
 * with a ChangeAction and either an event or a change tag. Reverse dependency data is rebuilt
 * lazily by a CachedValue that walks the whole tree with a visitor. The project also serves as the
 * $PROJECT_DIR$ macro parent for paths, and write and read convert the model to and from a JDOM
 * "model" element.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.AccessType;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeDependee;
import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.bee.BeeElementVisitor;
import com.weldenex.build.model.bee.BeeEvent;
import com.weldenex.build.model.bee.BeeExcluded;
import com.weldenex.build.model.bee.BeeExternalScriptSet;
import com.weldenex.build.model.bee.BeeFilePattern;
import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeLibrary;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeeOutputPath;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeePatternSet;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.bee.LibraryContainer;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.path.TrackableElement;
import com.weldenex.platform.model.xml.OrderProvider;
import com.weldenex.platform.model.xml.OrderedContent;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.tracking.CachedValue;
import com.weldenex.util.StringUtil;
import com.weldenex.util.path.ParentPath;
import com.weldenex.util.path.Path;
import com.weldenex.vfs.FleaFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

public class BeeProjectImpl extends BeeElementImpl implements BeeProject, Disposable, ParentPath.Macroed, LibraryContainer.Registry {
    /**
     * Placeholder value; each constructor replaces it with the canonical path of the given project
     * directory.
     */
    private BeePath myProjectDir = new BeePath(".");

    private BeeElementCollection myModules = new BeeElementCollection(BeeModule.class);
    private BeeExternalScriptSet myPreBuild = new BeeExternalScriptSetImpl(this, "prebuild");
    private BeeExternalScriptSet myPostBuild = new BeeExternalScriptSetImpl(this, "postbuild");

    /**
     * Most library methods below forward to this project-level container, and the global* methods
     * forward to the global one.
     */
    private LibraryContainerImpl.Project myLibContainer = new LibraryContainerImpl.Project(this);
    private LibraryContainerImpl.Global myGlobalLibContainer = new LibraryContainerImpl.Global(this);

    private BeeProjectSource mySource;
    private BeeImportFiles myBeeFiles = null;
    /**
     * Maps JDK name to BeeJdk. The linked map keeps insertion order, so getJdks, accept and write
     * all list JDKs in the order they were added.
     */
    private LinkedHashMap myJDKs = new LinkedHashMap();
    /**
     * Only stored and returned; write does not serialize it.
     */
    private String myProjectJdkLevel;
    private BeeJdk myProjectJdk;
    /**
     * Null means no charset is set, and write then omits the charset entry.
     */
    private String mySourceCharset = null;

    /**
     * These two are written directly under the target element passed to write, not inside "model",
     * and readExcluded reads them from the same level.
     */
    public BeeExcludedElements myExcludedFromLayout = new BeeExcludedElements(this, "excluded-layout");
    public BeeExcludedElements myExcludedFromCompilation = new BeeExcludedElements(this, "excluded-compile");
    private BeePatternSet myIgnoredFilesPatterns = new BeePatternSet(this, "compilerIgnoredFiles");

    /**
     * Both are null until myDependancyTracker first computes; every reader calls getValue on the
     * tracker before touching them.
     */
    private Set myAllClasspathElements;
    private Map myDepClass2Map;

    private static final String[] EMPTY_ARRAY = new String[0];
    private String[] myImportedMainClasses = EMPTY_ARRAY;
    private BeePatternSet myCompilerResources = new BeePatternSet(this, "compilerResources");
    private BeeOutputPath myProjectOutput;
    /**
     * Its computed value is only the marker string "done"; the real result is the side effect of
     * compute filling myAllClasspathElements and myDepClass2Map.
     */
    private CachedValue myDependancyTracker;

    /**
     * Wraps the single bee file in a BeeImportFilesImpl and delegates to the main constructor.
     */
    public BeeProjectImpl(FleaFile beeFile, FleaFile projectDir, final String projectName, BeeProjectSource source) {
        this(new BeeImportFilesImpl(beeFile), projectDir, projectName, source);
    }

    public BeeProjectImpl(BeeImportFiles importFiles, FleaFile projectDir, final String projectName, BeeProjectSource source) {
        super(projectName);
        myDependancyTracker = new CachedValue(this) {
            protected Object compute() {
                updateDendencyCache();
                return "done";
            }
        };
        // The assert only runs with -ea; without it, a null projectDir fails with a
        // NullPointerException at getCanonicalPath below.
        assert projectDir != null;
        myBeeFiles = importFiles;
        mySource = source;
        myProjectDir = new BeePath(projectDir.getCanonicalPath());

    }

    public BeeFilePattern addIgnoredFilesPattern(String pattern) {
        return myIgnoredFilesPatterns.addExcluded(pattern);
    }

    public BeeFilePattern[] getIgnoredFilesPatterns() {
        return myIgnoredFilesPatterns.getExcluded();
    }

    public BeeJdk getProjectJdk() {
        return myProjectJdk;
    }

    public void setProjectJdk(BeeJdk projectJdk) {
        myProjectJdk = projectJdk;
    }

    public BeeOutputPath setProjectOutput(final BeeOutputPath output) {
        // If the current output has the same path and the new object is already parented by this
        // project, the old instance is returned unchanged and no change is executed. For example,
        // a current "out" plus a new "out" already attached here returns the current object, not
        // the argument.
        if (myProjectOutput != null && myProjectOutput.getPath().equals(output.getPath()) && output.getParentElement() == this) {
            return myProjectOutput;
        }
        execute(new ChangeAction() {
            public void run() {
                // The old output is detached before the new one is attached, so at most one output
                // is attached at a time.
                if (myProjectOutput != null) {
                    myProjectOutput.detach();
                }
                myProjectOutput = output;
                myProjectOutput.attachTo(BeeProjectImpl.this);
            }
        }, "projectOutput");
        return output;
    }

    public BeeOutputPath getProjectOutput() {
        return myProjectOutput;
    }

    public void removeOutputPath(BeeOutputPath outputPath) {
        // When no output is set this returns without executing a change; otherwise it detaches and
        // clears whichever output is current.
        if (myProjectOutput == null) {
            return;
        }
        execute(new ChangeAction() {
            public void run() {
                myProjectOutput.detach();
                myProjectOutput = null;
            }
        }, "projectOutput");
    }

    public BeeJdk addJdk(final BeeJdk jdk) {
        // Matches by name. If a JDK with the same name is already stored, that stored instance is
        // returned and the argument is neither attached nor added.
        Iterator names = myJDKs.keySet().iterator();
        while (names.hasNext()) {
            String eachName = (String) names.next();
            BeeJdk eachJdk = (BeeJdk) myJDKs.get(eachName);
            if (eachName.equals(jdk.getName())) {
                return eachJdk;
            }
        }
        execute(new ChangeAction() {
            public void run() {
                // The key is the JDK's name at the moment it is added; removeJdk later removes by
                // the current name.
                myJDKs.put(jdk.getName(), jdk);
                jdk.attachTo(BeeProjectImpl.this);
            }
        }, "jdkListChange");
        return jdk;
    }

    public void removeJdk(final BeeJdk jdk) {
        // Membership is checked by value, so a different JDK object with the same name is ignored.
        if (!myJDKs.containsValue(jdk)) {
            return;
        }
        execute(new ChangeAction() {
            public void run() {
                myJDKs.remove(jdk.getName());
                jdk.detach();
            }
        }, "jdkListChange");
    }

    public BeeJdk getJdk(String jdkName) {
        return (BeeJdk) myJDKs.get(jdkName);
    }

    public BeeJdk[] getJdks() {
        return (BeeJdk[]) myJDKs.values().toArray(new BeeJdk[myJDKs.size()]);
    }

    public void setProjectJdkLevel(String jdkNameVersion) {
        myProjectJdkLevel = jdkNameVersion;
    }

    public String getProjectJdkLevel() {
        return myProjectJdkLevel;
    }

    public BeePath getProjectDir() {
        return myProjectDir;
    }

    public BeeModule addModule(final BeeModule module) {
        // A module matched by get is only marked as read and returned, with no event fired.
        // Otherwise the add, the attach and the read flag happen inside one change that carries a
        // Module.Added event.
        BeeModule existing = get(module);
        if (existing != null) {
            existing.setWasRead(true);
            return existing;
        }
        execute(
                new ChangeAction() {
                    public void run() {
                        myModules.add(module);
                        module.attachTo(BeeProjectImpl.this);
                        module.setWasRead(true);
                    }
                },
                new BeeEvent.Module.Added(module));

        return module;
    }

    /**
     * Returns the argument when the same object is stored. Otherwise it needs a stored module with
     * an equal non-null name and an equal absolute path; then that stored module is returned. For
     * example, two objects named "core" at the same path match, while the same name at another
     * path gives null.
     */
    public BeeModule get(BeeModule module) {
        List modules = myModules.getList();
        for (int i = 0; i < modules.size(); i++) {
            BeeModule each = (BeeModule) modules.get(i);
            if (each == module) {
                return module;
            }
            String eachName = each.getName();
            if (eachName != null && eachName.equals(module.getName()) && each.getPath().getAbsolutePath().equals(module.getPath().getAbsolutePath())) {
                return each;
            }
        }
        return null;
    }


    public BeeModule addModule(String name) {
        // createModule already adds the new module, so this outer addModule finds it by identity
        // in get, marks it read again and returns the same instance.
        return addModule(createModule(name));
    }

    public void removeModule(final BeeModule module) {
        if (!myModules.contains(module)) {
            return;
        }
        execute(new ChangeAction() {
            public void run() {
                // The dependee facade and every source folder's layout facade are notified before
                // the module leaves the collection and is detached, so they run while the module
                // is still attached.
                module.getDependeeFacade().beforeRemove();
                List sources = module.getSourceFolders(false);
                for (int i = 0; i < sources.size(); i++) {
                    BeeSourcePath eachSource = (BeeSourcePath) sources.get(i);
                    eachSource.getLayoutableFacade().beforeDelete();
                }
                myModules.remove(module);
                module.detach();
            }
        }, new BeeEvent.Module.Removed(module));
    }

    public BeeModule getModule(String moduleName) {
        return (BeeModule) myModules.findFirst(moduleName);
    }

    public final BeeModule[] getModules() {
        return (BeeModule[]) myModules.getElements();
    }

    private BeeModule createModule(String moduleName) {
        // Checked only with -ea; a null name read from a module element would otherwise reach
        // BeeModuleImpl.
        assert moduleName != null;
        BeeModule module = new BeeModuleImpl(moduleName);
        addModule(module);
        return module;
    }

    public BeeNamedLibrary addLibrary(BeeNamedLibrary library) {
        return myLibContainer.addLibrary(library);
    }

    public boolean contains(BeeClassPathElement element) {
        return myLibContainer.contains(element);
    }

    public LibraryContainer.Registry getClasspathRegistry() {
        return myLibContainer.getClasspathRegistry();
    }

    public BeeLibrary addLibrary(BeeLibrary root) {
        return myLibContainer.addLibrary(root);
    }

    public BeeNamedLibrary addNamedLibrary(String name) {
        return myLibContainer.addNamedLibrary(name);
    }

    public BeeLibrary findLibraryBy(BeePath path) {
        return myLibContainer.findLibraryBy(path);
    }

    public BeeNamedLibrary findOrCreateNamedLibrary(String name, AccessType accessType) {
        return myLibContainer.findOrCreateNamedLibrary(name, accessType);
    }

    public BeeLibrary findOrCreateLibrary(BeeLibrary library, AccessType accessType) {
        return myLibContainer.findOrCreateLibrary(library, accessType);
    }

    public BeeNamedLibrary getNamedLibrary(String name) {
        return myLibContainer.getNamedLibrary(name);
    }

    public BeeClassPathElement[] getOwnClassPath() {
        return myLibContainer.getOwnClassPath();
    }

    public BeeLibrary getClassPathRootFor(BeePath path) {
        return myLibContainer.getClassPathRootFor(path);
    }

    /**
     * Path-to-library registration for LibraryContainer.Registry is kept by the project container,
     * not the global one.
     */
    public void register(BeePath path, BeeLibrary element) {
        myLibContainer.register(path, element);
    }

    public void unregister(BeePath path) {
        myLibContainer.unregister(path);
    }

    public BeeNamedLibrary addGlobalLibrary(BeeNamedLibrary library) {
        return myGlobalLibContainer.addLibrary(library);
    }

    public BeeNamedLibrary addGlobalLibrary(String name) {
        return myGlobalLibContainer.addNamedLibrary(name);
    }

    public void removeGlobalLibrary(BeeNamedLibrary library) {
        myGlobalLibContainer.removeLibrary(library);
    }

    public BeeNamedLibrary getGlobalLibrary(String name) {
        return myGlobalLibContainer.getNamedLibrary(name);
    }

    public BeeClassPathElement[] getGlobalLibraries() {
        return myGlobalLibContainer.getOwnClassPath();
    }

    public void removeElement(BeeClassPathElement library) {
        myLibContainer.removeElement(library);
    }

    public final LibraryContainer getLibContainer() {
        return myLibContainer;
    }

    public final LibraryContainer getGlobalLibContainer() {
        return myGlobalLibContainer;
    }

    /**
     * The project is its own holder for the containers it registers through.
     */
    public BeeElement getContainerHolder() {
        return this;
    }

    public void accept(BeeElementVisitor visitor, boolean recursive) {
        // The visitor sees the project first. With recursion it then sees modules, global
        // libraries, project libraries, JDKs, the output, compiler resources, ignored patterns and
        // the pre- and post-build scripts, in that order. A recursive visit always reaches the
        // pattern sets, so the visitor must also be a TreeElementVisitor; otherwise the casts
        // throw ClassCastException.
        visitor.visitBeeProject(this);
        if (recursive) {
            BeeModule[] modules = getModules();
            for (int i = 0; i < modules.length; i++) {
                modules[i].accept(visitor, recursive);
            }
            BeeClassPathElement[] globalLibs = getGlobalLibs().getOwnClassPath();
            for (int i = 0; i < globalLibs.length; i++) {
                globalLibs[i].accept(visitor, recursive);
            }
            BeeClassPathElement[] libs = getOwnClassPath();
            for (int i = 0; i < libs.length; i++) {
                libs[i].accept(visitor, recursive);
            }
            for (Iterator iterator = myJDKs.values().iterator(); iterator.hasNext();) {
                BeeJdk beeJdk = (BeeJdk) iterator.next();
                beeJdk.accept((TreeElementVisitor) visitor, recursive);
            }
            if (myProjectOutput != null) {
                myProjectOutput.accept((TreeElementVisitor) visitor, recursive);
            }
            myCompilerResources.accept((TreeElementVisitor) visitor, recursive);
            myIgnoredFilesPatterns.accept((TreeElementVisitor) visitor, recursive);
            myPreBuild.accept(visitor, recursive);
            myPostBuild.accept(visitor, recursive);
        }
    }

    /**
     * These path methods all delegate to the project directory, which lets the project act as the
     * parent of paths written with its macro.
     */
    public String getAbsolutePath() {
        return myProjectDir.getAbsolutePath();
    }

    public String getNormalizedAbsolutePath() {
        return myProjectDir.getNormalizedAbsolutePath();
    }

    public ParentPath getParent() {
        return myProjectDir.getParent();
    }

    public Path.Macroed getParentFile() {
        return myProjectDir.getParentFile();
    }

    /**
     * The macro text that stands for the project directory in macro paths.
     */
    public String getMacro() {
        return "$PROJECT_DIR$";
    }

    public LibraryContainer getGlobalLibs() {
        return myGlobalLibContainer;
    }

    public BeeProjectSource getSource() {
        return mySource;
    }

    public BeeImportFiles getBeeFiles() {
        return myBeeFiles;
    }

    public void setBeeFiles(BeeImportFiles files) {
        myBeeFiles = files;
    }

    public BeeExternalScriptSet getPreBuild() {
        return myPreBuild;
    }

    public BeeExternalScriptSet getPostBuild() {
        return myPostBuild;
    }

    public String getPathID() {
        return null;
    }

    public ChildrenInfo getChildrenInfo() {
        // Groups the children under fixed keys; "outputPath" is present only when an output is
        // set.
        ChildrenInfo info = new ChildrenInfo();
        info.putAll("module", myModules.getList());
        info.put("prebuild", myPreBuild);
        info.put("postbuild", myPostBuild);
        info.putAll("projectLib", myLibContainer.getOwnClassPath());
        info.put("globalLibraryContainer", myGlobalLibContainer);
        info.putAll("globalLib", myGlobalLibContainer.getOwnClassPath());
        info.putAll("jdk", myJDKs.values());
        info.put("compilerResources", myCompilerResources);
        info.put("compilerIgnoredFiles", myIgnoredFilesPatterns);
        if (myProjectOutput != null) {
            info.put("outputPath", myProjectOutput);
        }
        return info;
    }

    public final void addExcluded(BeeElementImpl element, BeeExcluded type) {
        ((BeeExcludedImpl) type).add(this, element);
    }

    public final void removeExcluded(BeeElementImpl element, BeeExcluded type) {
        ((BeeExcludedImpl) type).remove(this, element);
    }

    public final boolean isExcluded(BeeElementImpl element, BeeExcluded type) {
        return ((BeeExcludedImpl) type).isExcluded(this, element);
    }

    public final BeeElementImpl getExcludedParent(BeeElementImpl element, BeeExcluded type) {
        return ((BeeExcludedImpl) type).getExcludedParent(this, element);
    }

    public void write(Element target) throws Restorable.WriteError {
        // Produces one "model" child of target holding the JDK list, the project JDK attribute,
        // settings, globals, project libraries, modules, the output path and scripts. The
        // exclusion sets are added beside it under target.
        Element modelElement = new Element("model");
        target.addContent(modelElement);

        {
            BeeJdk[] jdks = getJdks();
            // The "jdk-list" element appears whenever any JDK exists, but it lists a JDK only if
            // it is the project JDK or has dependents. For example, with A as the project JDK, B
            // used by a module and C unused, only A and B are written, so C is lost on a write and
            // read cycle.
            if (jdks.length > 0) {
                Element jdkListElement = new org.jdom.Element("jdk-list");
                modelElement.addContent(jdkListElement);
                for (int i = 0; i < jdks.length; i++) {
                    BeeJdk each = jdks[i];
                    if (each == getProjectJdk() || each.getDependeeFacade().getDependent().length > 0) {
                        Element jdkElement = new org.jdom.Element("jdk");
                        jdkElement.setAttribute("name", each.getName());
                        jdkListElement.addContent(jdkElement);
                    }
                }
            }
            if (getProjectJdk() != null) {
                modelElement.setAttribute("jdk", getProjectJdk().getName());
            }
        }

        Element settings = new Element("settings");
        modelElement.addContent(settings);
        // The charset is written as an "element" child of "settings", and readModel reads it
        // from there, so the two layouts must be kept in step when changing either.
        if (mySourceCharset != null) {
            Element charset = new Element("element");
            charset.setAttribute("name", "charset");
            charset.setAttribute("value", mySourceCharset);
            settings.addContent(charset);
        }

        {
            // The global libraries are written through an OrderedContent with an empty order
            // provider and then flushed into the "global" element.
            Element globals = findOrCreateChild(modelElement, "global");
            modelElement.addContent(globals);
            OrderedContent globalsContent = new OrderedContent();
            getGlobalLibs().write(globalsContent, new OrderProvider.Empty());
            globalsContent.writeContent(globals);
        }
        {
            OrderedContent projectContent = new OrderedContent();
            // Project libraries go straight into the model element, and readModel reads them back
            // from model itself.
            myLibContainer.write(projectContent, new OrderProvider.Empty());
            projectContent.writeContent(modelElement);
        }

        BeeModule[] modules = getModules();
        for (int i = 0; i < modules.length; i++) {
            BeeModule each = modules[i];
            each.write(modelElement);
        }
        if (myProjectOutput != null) {
            Element outputElement = new org.jdom.Element("output-path");
            outputElement.setText(myProjectOutput.getMacroPath());
            modelElement.addContent(outputElement);
        }
        // Written to target rather than modelElement, matching readExcluded, which reads from the
        // element passed to read.
        myExcludedFromLayout.write(target);
        myExcludedFromCompilation.write(target);
        myPreBuild.write(modelElement);
        myPostBuild.write(modelElement);
    }

    public void read(org.jdom.Element source) throws Restorable.ReadError {
        // Exclusions are read only after the whole model, including every module, has been
        // restored.
        readModel(source);
        readExcluded(source);
    }

    private void readModel(org.jdom.Element source) throws Restorable.ReadError {
        // Every section is located with findOrCreateChild instead of getChild, so a section
        // missing from the source does not stop reading.
        Element model = findOrCreateChild(source, "model");
        Element jdks = findOrCreateChild(model, "jdk-list");
        List jdk = jdks.getChildren("jdk");
        for (int i = 0; i < jdk.size(); i++) {
            org.jdom.Element eachJdkElement = (org.jdom.Element) jdk.get(i);
            String jdkName = eachJdkElement.getAttributeValue("name");
            // JDK entries without a name are skipped. getOrCreateJdk already stores a new JDK, and
            // addJdk then returns the stored instance matched by name.
            if (jdkName != null) {
                addJdk(getOrCreateJdk(jdkName));
            }
        }
        String projectJdk = model.getAttributeValue("jdk");
        if (projectJdk != null) {
            // A project JDK that is not in jdk-list is still created here, flagged as having a
            // missed declaration.
            setProjectJdk(getOrCreateJdk(projectJdk));
        }
        Element outputElement = model.getChild("output-path");
        if (outputElement != null) {
            setProjectOutput(getPathFactory().createOutputPath(this, outputElement.getTextTrim()));
        }
        getGlobalLibs().read(findOrCreateChild(model, "global"));
        myLibContainer.read(model);
        // All modules are created and mapped to their elements first; their contents are read only
        // after every listed module exists.
        List moduleElements = findOrCreateChildren(model, "module");
        Map module2ElementMap = new HashMap();
        for (int i = 0; i < moduleElements.size(); i++) {
            Element element = (Element) moduleElements.get(i);
            BeeModule module = addModule(element.getAttributeValue("name"));
            module2ElementMap.put(module, element);
        }
        // Only "element" children named "charset" count, and each non-empty value overwrites the
        // previous one, so the last wins. An empty or missing value leaves the current charset as
        // it is.
        List settings = findOrCreateChild(model, "settings").getChildren("element");
        for (int i = 0; i < settings.size(); i++) {
            Element element = (Element) settings.get(i);
            if ("charset".equals(element.getAttributeValue("name"))) {
                String charset = element.getAttributeValue("value");
                if (!StringUtil.isEmpty(charset)) {
                    mySourceCharset = charset;
                }
            }
        }
        // The HashMap key set does not follow file order, so modules are read in no fixed order.
        Set modules = module2ElementMap.keySet();
        for (Iterator iterator = modules.iterator(); iterator.hasNext();) {
            BeeModule each = (BeeModule) iterator.next();
            Element element = (Element) module2ElementMap.get(each);
            each.read(element);
        }

        myPreBuild.read(model);
        myPostBuild.read(model);
    }

    public void readExcluded(Element source) throws Restorable.ReadError {
        myExcludedFromLayout.read(source);
        myExcludedFromCompilation.read(source);
    }

    public TrackableElement getTrackableRoot() {
        return (TrackableElement) getParentOfType(TrackableElement.Root.class, false, this);
    }

    public final BeeClassPathElement[] getAllClasspathElements() {
        // Forces the cache to be computed first. The set preserves visit order and drops
        // duplicates, so each library appears once, in tree walk order.
        myDependancyTracker.getValue();
        return (BeeClassPathElement[]) myAllClasspathElements.toArray(new BeeClassPathElement[myAllClasspathElements.size()]);
    }

    public final BeeModule[] getDependantFrom(BeeClassPathElement element) {
        return getDependenciesFrom(element);
    }

    public final BeeModule[] getDependantFrom(BeeModule module) {
        return getDependenciesFrom(module);
    }

    public BeeModule[] getDependantFrom(BeeJdk jdk) {
        return getDependenciesFrom(jdk);
    }

    private BeeModule[] getDependenciesFrom(BeeDependee dependee) {
        // Returns NO_BEE_MODULES when no module depends on the dependee. A module is listed once
        // for each time the dependee appears in its dependency list.
        myDependancyTracker.getValue();
        Map map = getDependencyMap(dependee);
        List modules = (List) map.get(dependee);
        if (modules == null) {
            return NO_BEE_MODULES;
        }
        return (BeeModule[]) modules.toArray(new BeeModule[modules.size()]);
    }

    private Map getDependencyMap(BeeDependee dependee) {
        // The keys are the three classes given to updateDeps. The map used is the one for the
        // first key that is assignable from the dependee's runtime class, and the assert fires
        // under -ea when none is.
        Iterator depClasses = myDepClass2Map.keySet().iterator();
        Object key = null;
        while (depClasses.hasNext()) {
            Class each = (Class) depClasses.next();
            if (each.isAssignableFrom(dependee.getClass())) {
                key = each;
                break;
            }
        }
        Map map = (Map) myDepClass2Map.get(key);
        assert map != null : "Cannot find dependency map for elemenet: " + dependee;
        return map;
    }

    private void updateDendencyCache() {
        // Each computation starts from fresh collections. The recursive visit gathers named
        // libraries and plain libraries from the whole tree, including the global and project
        // containers and whatever module accept reaches.
        myDepClass2Map = new HashMap();
        myAllClasspathElements = new LinkedHashSet();
        accept(new BuildVisitor() {
            public void visitBeeNamedLibrary(BeeNamedLibrary library) {
                myAllClasspathElements.add(library);
            }

            public void visitBeeLibrary(BeeLibrary path) {
                myAllClasspathElements.add(path);
            }
        }, true);
        updateDeps(BeeClassPathElement.class);
        updateDeps(BeeModule.class);
        updateDeps(BeeJdk.class);
    }

    private void updateDeps(Class dependencyClass) {
        // Inverts module dependencies of one class into a map from dependee to the modules using
        // it. For example, M1 with [L1, L2] and M2 with [L1] gives {L1: [M1, M2], L2: [M1]}, with
        // lists in getModules order.
        Map dependeeMap = new HashMap();
        BeeModule[] modules = getModules();
        for (int i = 0; i < modules.length; i++) {
            BeeModule eachModules = modules[i];
            List deps = eachModules.getDependencies(dependencyClass);
            for (int j = 0; j < deps.size(); j++) {
                BeeElementImpl eachDep = (BeeElementImpl) deps.get(j);
                if (!dependeeMap.containsKey(eachDep)) {
                    dependeeMap.put(eachDep, new ArrayList());
                }
                List dependentModules = (List) dependeeMap.get(eachDep);
                dependentModules.add(eachModules);
            }
        }
        myDepClass2Map.put(dependencyClass, dependeeMap);
    }

    public final void setImportedMainClasses(String[] names) {
        // The array is stored and later returned by reference, not copied.
        myImportedMainClasses = names;
    }

    public final String[] getImportedMainClasses() {
        return myImportedMainClasses;
    }

    public String toString() {
        return "bee=" + getName();
    }

    public void setSourceCharset(String charset) {
        mySourceCharset = charset;
    }

    public String getSourceCharset() {
        return mySourceCharset;
    }

    public BeeJdk getOrCreateJdk(String jdkName) {
        BeeJdk jdk = getJdk(jdkName);
        // A JDK that is not known yet is created, stored under its name, and then flagged as
        // having a missed declaration.
        if (jdk == null) {
            jdk = new BeeJdk(jdkName);
            addJdk(jdk);
            jdk.setDeclarationMissed(true);
        }
        return jdk;
    }

    public BeePatternSet getIgnoredFilesSet() {
        return myIgnoredFilesPatterns;
    }

    public BeeExternalScriptSet getPrebuildSet() {
        return myPreBuild;
    }

    public BeeExternalScriptSet getPostbuildSet() {
        return myPostBuild;
    }

    public static class Cached extends BeeProjectImpl {
        /**
         * Passes a null bee file list through the second constructor; neither constructor uses app
         * beyond that.
         */
        public Cached(ApplicationContainer app, FleaFile projectDir, String projectName) {
            this(null, projectDir, projectName, new BeeProjectSource.Unknown(app));
        }

        public Cached(ApplicationContainer app, FleaFile projectDir, String projectName, BeeProjectSource source) {
            // Uses "." as the bee file, wrapped by the first BeeProjectImpl constructor.
            super(new FleaFile("."), projectDir, projectName, source);
        }
    }

    public static class Test extends Cached {
        public Test(ApplicationContainer app) {
            // Uses "." as the project directory and "test" as the name.
            super(app, new FleaFile("."), "test");
        }
    }

    protected Presentation createPresentation() {
        // The icon comes from the project source, and the name is "Project: " plus the project
        // name whatever shortForm is.
        return new Presentation.Impl(getSource().getIcons().getProjectIcon()) {
            public String getPresentableName(boolean shortForm) {
                return "Project: " + BeeProjectImpl.this.getName();
            }
        };
    }

    /**
     * Deleting the project root has no effect on the model.
     */
    public void delete() {
        //nothing
    }

    public BeePatternSet getCompilerResources() {
        return myCompilerResources;
    }
}
