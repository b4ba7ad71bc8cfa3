package com.weldenex.build.model.generators.build.injectors.compilation;

import com.weldenex.build.model.ant.AntCall;
import com.weldenex.build.model.ant.AntCopy;
import com.weldenex.build.model.ant.AntDelete;
import com.weldenex.build.model.ant.AntEcho;
import com.weldenex.build.model.ant.AntElement;
import com.weldenex.build.model.ant.AntFileset;
import com.weldenex.build.model.ant.AntJavac;
import com.weldenex.build.model.ant.AntMakeDirectory;
import com.weldenex.build.model.ant.AntPath;
import com.weldenex.build.model.ant.AntPatternset;
import com.weldenex.build.model.ant.AntProperty;
import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.bee.BeeAntCall;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeDependee;
import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.bee.BeeExcluded;
import com.weldenex.build.model.bee.BeeExternalScriptSet;
import com.weldenex.build.model.bee.BeeFilePattern;
import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeLibrary;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeeOutputPath;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeePatternSet;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.bee.impl.BeeCycle;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.generators.build.analysis.ComplexModule;
import com.weldenex.build.model.generators.build.injectors.AbstractInjector;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.util.containers.SortedSet;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Extends AbstractInjector, which supplies getProject, getContext, getExplorer, getFacade,
 * createTarget, addTarget and toRef as used below.
 */
public class CompilationInjector extends AbstractInjector {
    /**
     * The compile.execute target, assigned near the end of inject; addPostcompileCall adds
     * dependencies to it, so calling that method before inject has assigned it throws
     * NullPointerException.
     */
    private AntTarget myCompileExecute;
    /**
     * Names of global libraries already handled, shared by every classpath this injector builds,
     * so each library's path is offered to the context at most once per injector.
     */
    private Set myProcessedGlobalLibs = new HashSet();
    /**
     * The clear.classes target; addModule appends a delete for every output directory it resolves,
     * and inject adds the target to the build only when output directories are in use.
     */
    private AntTarget myCleanClasses;

    public CompilationInjector(BuildFacade facade) {
        super(facade);
    }


    public void inject() {
        // javac2 is declared as an Ant extension only when the option is selected; addModule and
        // createJavac test the same option before depending on or using it.
        if (getProject().getConfig().useJavac2().isSelected()) {
            getFacade().addExtensionDeclaration("javac2", "com.intellij.ant.Javac2");
        }

        // Every property, path and patternset this run declares is gathered here rather than being
        // emitted straight into the build.
        CompilationContext compileContext = new CompilationContext(getFacade().getPropertiesSection(), getContext());
        configureCompiler(compileContext);

        // Sets the shared compiler.max.memory and compiler.arg values and the JDK home and
        // classpath entries that the module entries below refer to.
        configureJdks(getExplorer().getModulesToCompile(), compileContext);

        BeeModule[] modules = getProject().getBee().getModules();
        List modulesToCompile = getExplorer().getModulesToCompile();

        // Created before the module loops because addModule adds a delete per output directory to
        // it.
        myCleanClasses = createTarget("clear.classes", false);
        myCleanClasses.setComment("Clean javac output directories");
        // This first pass covers every project module, whether or not it is compiled, declaring
        // its JDK home, JDK classpath, compile classpath and root paths.
        for (int i = 0; i < modules.length; i++) {
            BeeModule eachModule = modules[i];
            BeeJdk eachJdk = eachModule.getJdk();
            if (eachJdk != null) {
                compileContext.addJdkInfo(new AntProperty.Named(getModuleJdkProperty(eachModule), toRef(getJdkHomeProperty(eachJdk))));

                AntPath moduleJdkClasspath = new AntPath(getModuleJdkClasspathProperty(eachModule));
                // A module on the project JDK reuses project.jdk.classpath; a module on any other
                // JDK refers to that JDK's jdk.<name>.classpath.
                if (eachJdk == getProject().getBee().getProjectJdk()) {
                    moduleJdkClasspath.addRefId(getProjectJdkClasspathProperty());
                } else {
                    moduleJdkClasspath.addRefId(getJdkClasspath(eachJdk));
                }
                compileContext.addClasspathInfo(moduleJdkClasspath);
            }

            // A module in a cycle whose main module is being compiled gets no classpath here; for
            // members of a combined module createJavac declares each member's classpath as a
            // reference to the combined one.
            boolean addClasspath = true;
            boolean inCycle = getExplorer().isInCycle(eachModule);
            if (inCycle && modulesToCompile.contains(getExplorer().getContaingCycle(eachModule).getMainModule())) {
                addClasspath = false;
            }
            if (addClasspath) {
                compileContext.addClasspathInfo(createClasspathFor(eachModule, false, compileContext));
            }
            // Runtime classpaths are added only when the context asks for them; they call
            // collectModuleDeps with dive set, so transitive dependencies are included.
            if (getContext().isGeneratedModuleRtClasspath()) {
                compileContext.addClasspathInfo(createClasspathFor(eachModule, true, compileContext));
            }
            // Registers source and test root paths and marks the module as having sources or
            // tests, which createJavac checks before emitting any javac task.
            createRootPaths(eachModule, compileContext);
        }
        for (int i = 0; i < modulesToCompile.size(); i++) {
            BeeModule eachModule = (BeeModule) modulesToCompile.get(i);
            // A combined cycle module gets its own JDK classpath (always the project JDK
            // classpath), compile classpath, JDK home and root paths here; its JDK home comes from
            // getModuleJdk and falls back to project.jdk.home when that is null.
            if (isModuleCycle(eachModule)) {
                AntPath moduleJdkClasspath = new AntPath(getModuleJdkClasspathProperty(eachModule));
                moduleJdkClasspath.addRefId(getProjectJdkClasspathProperty());
                compileContext.addClasspathInfo(moduleJdkClasspath);

                compileContext.addClasspathInfo(createClasspathFor(eachModule, false, compileContext));
                BeeJdk jdk = getModuleJdk(eachModule);
                compileContext.addJdkInfo(new AntProperty.Named(getModuleJdkProperty(eachModule), jdk != null ? toRef(getJdkHomeProperty(jdk)) : toRef(getProjectJdkProperty())));
                createRootPaths(eachModule, compileContext);
            }
            // Every compiled module, cyclic or not, gets its own compile.<name> target.
            addModule(eachModule, compileContext);
        }
        // compile invokes compile.execute through an AntCall, and compile.execute depends on the
        // compile.<name> target of each module to process.
        AntTarget compile = createTarget("compile", true);
        getFacade().unlessDisabled(compile, "buildphase-compile");
        AntTarget compileExecute = createTarget("compile.execute", false);
        AntCall.addCall(compile, compileExecute, true);
        addCompileDeps(compileExecute, getExplorer().getModulesToCompile());
        addTarget(compile);
        myCompileExecute = compileExecute;
        addTarget(myCompileExecute);
        // postcompile holds one call per post-build Ant script of the project.
        AntTarget postcompile = createTarget("postcompile", false);
        addPostcompileCalls(postcompile);
        addTarget(postcompile);

        // These are added in this order after the compile.<name> dependencies and only when the
        // context enables each target; Ant runs depends in listed order unless their own
        // dependencies require otherwise.
        addPostcompileCall("prepare.classes");
        addPostcompileCall("copy.resources");
        addPostcompileCall("postcompile");
        if (getContext().useOutputDirs(getProject())) {
            addTarget(myCleanClasses);
        }
    }

    /**
     * Writes the compiler-wide properties and the resource patternset into the context's compiler
     * section.
     */
    private void configureCompiler(CompilationContext compileContext) {
        // The encoding defaults to the generating JVM's file.encoding and is overridden by the
        // project's source charset; if both are null, no source.encoding property is written.
        String sourceEncoding = System.getProperty("file.encoding");
        if (getProject().getBee().getSourceCharset() != null) {
            sourceEncoding = getProject().getBee().getSourceCharset();
        }
        if (sourceEncoding != null) {
            compileContext.getCompilerInfo().addProperty("source.encoding", sourceEncoding);
        }
        compileContext.getCompilerInfo().addProperty("compile.debug", "true");
        BeePatternSet resources = getProject().getBee().getCompilerResources();
        // compiler.resources gathers the project's include and exclude patterns for compiler
        // resources, in their declared order.
        AntPatternset patternset = new AntPatternset("compiler.resources");
        BeeFilePattern[] toInclude = resources.getIncluded();
        for (int i = 0; i < toInclude.length; i++) {
            patternset.addInclude(toInclude[i].getPattern());

        }
        BeeFilePattern[] toExclude = resources.getExcluded();
        for (int i = 0; i < toExclude.length; i++) {
            patternset.addExclude(toExclude[i].getPattern());

        }
        compileContext.getCompilerInfo().addChild(patternset);
    }

    /**
     * Adds target as a dependency of compile.execute only when the context enables it; it needs
     * inject to have created compile.execute first.
     */
    public void addPostcompileCall(String target) {
        if (getContext().isEnabled(target)) {
            myCompileExecute.addDepends(target);
        }
    }

    /**
     * Used as the directory segment that separates test from production output, as in
     * javac_output/test/<module>.
     */
    private static final String TEST = "test";
    private static final String PRODUCTION = "production";


    /**
     * Picks the test or production segment and resolves the module's output directory for that
     * pass.
     */
    public String getOutputDir(BeeModule module, boolean test) {
        return getOutputDir(module, test, test ? TEST : PRODUCTION);
    }

    /**
     * Without configured output directories the result depends only on outputType, since both
     * local strings are built the same way: module core on the test pass gives
     * ${build.work.dir}/javac_output/test/core. With them, the first specified output whose test
     * flag matches wins. A test pass with no test output retries as a production lookup but keeps
     * the test segment, returning the production output if one exists, else <project
     * output>/test/core, else the javac_output form.
     */
    private String getOutputDir(BeeModule module, boolean test, String outputType) {
        String mainDir = "${build.work.dir}/javac_output/" + outputType + "/" + module.getName();
        String testDir = "${build.work.dir}/javac_output/" + outputType + "/" + module.getName();
        BeeOutputPath effectiveOutput = null;
        if (isUseOutputDirs()) {
            BeeOutputPath[] outputs = module.getOutputPaths();
            for (int i = 0; i < outputs.length; i++) {
                // Unspecified entries are skipped, and the loop stops at the first match.
                if (!outputs[i].isUnspecified() && outputs[i].isTest() == test) {
                    effectiveOutput = outputs[i];
                    break;
                }
            }
            if (effectiveOutput == null && test) {
                return getOutputDir(module, false, TEST);
            }
            if (effectiveOutput != null) {
                return getFacade().getTextPathFromProjectDir(effectiveOutput);
            } else {
                // The project-wide output root is used when the module has no output of its own
                // for this pass.
                BeeOutputPath projectOutput = module.getBee(true).getProjectOutput();
                if (projectOutput != null) {
                    String output = getFacade().getTextPathFromProjectDir(projectOutput);
                    return output + "/" + outputType + "/" + module.getName();
                }
            }
        }
        return test ? testDir : mainDir;
    }

    private boolean isUseOutputDirs() {
        return getContext().useOutputDirs(getProject());
    }


    /**
     * Builds compile.<name>: it clears the outputs, declares output properties, depends on the
     * compile targets of accumulated dependencies, creates both output directories, reports the
     * JDK and language level, then runs javac for production and then for tests.
     */
    private void addModule(BeeModule module, CompilationContext compileContext) {
        String mainDir = getOutputDir(module, false);
        String testDir = getOutputDir(module, true);
        myCleanClasses.addChild(new AntDelete(mainDir));
        myCleanClasses.addChild(new AntDelete(testDir));
        AntTarget target = createTarget("compile." + module.getName(), false);
        // Non-null only for a combined cycle module, whose members each get deletes and output
        // properties; with output directories each member keeps its own, otherwise every member's
        // output.main and output.test point at the combined module's directories, so all members
        // share one output.
        List modules = getExplorer().getModulesForComplexModule(module);
        if (modules != null) {
            StringBuffer comment = new StringBuffer("This target compiles the following modules: ");
            for (int i = 0; i < modules.size(); i++) {
                BeeModule eachInCycle = (BeeModule) modules.get(i);
                myCleanClasses.addChild(new AntDelete(getOutputDir(eachInCycle, false)));
                myCleanClasses.addChild(new AntDelete(getOutputDir(eachInCycle, true)));
                if (isUseOutputDirs()) {
                    compileContext.addInOutInfo(new AntProperty.Named(getOutputMain(eachInCycle), getOutputDir(eachInCycle, false)));
                    compileContext.addInOutInfo(new AntProperty.Named(getOutputTest(eachInCycle), getOutputDir(eachInCycle, true)));
                } else {
                    compileContext.addInOutInfo(new AntProperty.Named(getOutputMain(eachInCycle), mainDir));
                    compileContext.addInOutInfo(new AntProperty.Named(getOutputTest(eachInCycle), testDir));
                }
                // Member names are joined with single spaces, leaving a trailing space in the
                // comment and echo.
                comment.append(eachInCycle.getName()).append(" ");
            }
            target.setComment(comment.toString());
            target.addChild(new AntEcho(comment.toString()));
        }
        // The module's own output properties; their references serve as the mkdir targets and
        // javac destinations below.
        AntProperty.Named outputMain = new AntProperty.Named(getOutputMain(module), mainDir);
        compileContext.addInOutInfo(outputMain);
        AntProperty.Named outputTest = new AntProperty.Named(getOutputTest(module), testDir);
        compileContext.addInOutInfo(outputTest);


        if (getProject().getConfig().useJavac2().isSelected()) {
            target.addDepends("prepare.extensions");
        }
        // Makes Ant build each processed accumulated dependency before this module.
        addCompileDeps(target, getExplorer().getAccumulatedDependencies(module));
        target.addChild(new AntMakeDirectory(outputMain.getRef()));
        target.addChild(new AntMakeDirectory(outputTest.getRef()));
        // Declares module.<name>.compiler.arg as a reference to the shared compiler.arg, which
        // configureJdks sets empty; createJavac passes it to javac.
        compileContext.getJdkInfo().addProperty(getModuleJavacArg(module), toRef("compiler.arg"));
        // getModuleJdk is null when a plain module has no JDK, or when a combined module falls
        // back to a null project JDK; the echo then says default.
        if (getModuleJdk(module) != null) {
            getFacade().addEcho(target, "Used JDK: " + toRef(getModuleJdkProperty(module)));
        } else {
            getFacade().addEcho(target, "Used JDK: default");
        }

        // getJavacSource returns null for a JDK whose version compares as 1.3 or lower, or when no
        // level is known.
        String javacSource = getJavacSource(module);
        if (javacSource != null) {
            getFacade().addEcho(target, "Used language level: " + javacSource);
        } else {
            getFacade().addEcho(target, "Used language level: JDK default");

        }

        // Both passes use the compile classpath, not the runtime one; createJavac skips a pass
        // that has no roots.
        createJavac(target, module, compileContext, outputMain.getRef(), getModuleClasspath(module, false), false);
        createJavac(target, module, compileContext, outputTest.getRef(), getModuleClasspath(module, false), true);
        addTarget(target);

    }


    /**
     * Adds compile.<name> dependencies in list order, skipping modules for which the explorer's
     * isModuleToProcess is false.
     */
    public void addCompileDeps(AntTarget target, List modules) {
        for (int i = 0; i < modules.size(); i++) {
            BeeModule module = (BeeModule) modules.get(i);
            if (getExplorer().isModuleToProcess(module)) {
                String compileModule = "compile." + module.getName();
                target.addDepends(compileModule);
            }
        }
    }

    /**
     * Builds module.<name>.classpath or module.<name>.runtime.classpath. Dependencies come from
     * collectModuleDeps in declared order, transitive only for runtime, and a visitor maps them:
     * modules and output paths add a compiled module's output references, libraries and paths add
     * entries once per absolute path, and global libraries add a reference to their shared path.
     * The JDK classpath reference is added last.
     */
    private AntPath createClasspathFor(BeeModule module, final boolean runtimeClasspath, CompilationContext compileContext) {
        final AntPath classpath = new AntPath(getModuleClasspath(module, runtimeClasspath));
        Set deps = collectModuleDeps(module, new LinkedHashSet(), new HashSet(), runtimeClasspath);
        Set libraryPaths = new HashSet();
        // Cycles are expanded into their members' outputs only for runtime classpaths with
        // configured output directories, since only then do members have separate output
        // directories.
        final boolean expandCycles = runtimeClasspath && isUseOutputDirs();

        for (Iterator iterator = deps.iterator(); iterator.hasNext();) {
            BeeElement each = (BeeElement) iterator.next();

            each.accept(new BuildVisitor() {
                public void visitBeeModule(BeeModule module) {
                    BeeOutputPath[] outs = module.getOutputPaths();
                    for (int i = 0; i < outs.length; i++) {
                        BeeOutputPath each = outs[i];
                        // The module's outputs are added for each of its output paths that was not
                        // collected as a separate dependency, which visitBeeOutputPath covers.
                        if (!deps.contains(each)) {
                            addOutputPaths(module, classpath, expandCycles);
                        }
                    }
                }


                public void visitBeeOutputPath(BeeOutputPath outputPath) {
                    // An output path stands for its owning module, whose compiled output
                    // references are added.
                    addOutputPaths(((BeeModule) outputPath.getParentElement()), classpath, expandCycles);
                }

                public void visitBeeLibrary(BeeLibrary path) {
                    processPath(path, libraryPaths, classpath);
                }

                public void visitBeeNamedLibrary(BeeNamedLibrary library) {
                    processGlobalLibrary(classpath, library, compileContext);
                }

                public void visitBeePath(BeePath beePath) {
                    processPath(beePath, libraryPaths, classpath);

                }
            }, false);
        }
        // A combined module uses the project JDK and any other module its own; a module in a cycle
        // or with no JDK gets no JDK classpath reference.
        BeeJdk jdk = isModuleCycle(module) ? getProject().getBee().getProjectJdk() : module.getJdk();
        if (jdk != null && !getExplorer().isInCycle(module)) {
            classpath.addRefId(getModuleJdkClasspathProperty(module));
        }
        return classpath;
    }

    /**
     * libraryPaths removes duplicates by absolute path within one classpath. An aggregated path
     * becomes a fileset rooted at the path with its aggregate pattern as include; any other path
     * is added as a plain entry.
     */
    private void processPath(BeePath beePath, Set libraryPaths, AntPath classpath) {
        FleaFile eachPath = new FleaFile(beePath.getAbsolutePath());
        String pathPattern = getFacade().getTextPathFromProjectDir(beePath);
        if (!libraryPaths.contains(eachPath.getAbsolutePath())) {
            if (beePath.isAggregated()) {
                AntFileset fs = new AntFileset(pathPattern);
                fs.addInclude(beePath.getAggregatePattern());
                classpath.addChild(fs);
            } else {
                classpath.addPath(pathPattern);
            }
            libraryPaths.add(eachPath.getAbsolutePath());
        }
    }

    /**
     * The path definition is offered to the context only on the first sighting of a library name
     * and only when globals are initialized by default, while the refid is added to every
     * classpath that uses the library.
     */
    private void processGlobalLibrary(AntPath classpath, BeeNamedLibrary library, CompilationContext compileContext) {
        if (!myProcessedGlobalLibs.contains(library.getName())) {
            myProcessedGlobalLibs.add(library.getName());
            if (getContext().isInitializeGlobalsByDefault()) {
                AntPath path = getGlobalLibraryPath(library);
                compileContext.addGlobaLibraries(path);
            }
        }
        classpath.addRefId(getGloabLibraryPathId(library));
    }

    /**
     * Builds the shared path for a global library under the id from getGloabLibraryPathId, leaving
     * out entries excluded from compilation and writing the rest as text paths resolved against
     * the library's own project.
     */
    public static AntPath getGlobalLibraryPath(BeeNamedLibrary library) {
        List paths = library.getPaths();
        AntPath path = new AntPath(getGloabLibraryPathId(library));
        for (int i = 0; i < paths.size(); i++) {
            BeePath eachPath = (BeePath) paths.get(i);
            if (!eachPath.isExcluded(true, BeeExcluded.COMPILATION)) {
                path.addPath(BuildFacade.getTextPathFromProjectDir(library.getBee(true), eachPath));
            }
        }
        return path;
    }

    /**
     * The library name goes through makeValidPropertyName, giving global.library.<name>.path.
     */
    public static String getGloabLibraryPathId(BeeNamedLibrary library) {
        return "global.library." + BuildFacade.makeValidPropertyName(library.getName()) + ".path";
    }


    /**
     * Gathers a module's classpath dependencies into moduleDeps, whose insertion order becomes
     * classpath order. Direct dependencies and the module's own output paths are first sorted by
     * the module's declared order. Each module is added together with its cycle's main module, and
     * the walk recurses into every dependency when dive is set and into cyclic ones otherwise.
     * Global-container libraries and classpath-element paths included for compilation are also
     * added.
     */
    private Set collectModuleDeps(BeeModule module, final LinkedHashSet moduleDeps, final Set processedCycles, final boolean dive) {
        final SortedSet deps = new SortedSet();
        List all = new ArrayList(module.getDependencies(BeeDependee.class));
        all.addAll(Arrays.asList(module.getOutputPaths()));
        for (int i = 0; i < all.size(); i++) {
            BeeDependee each = (BeeDependee) all.get(i);
            deps.add(each, module.getOrder(each));
        }
        for (int i = 0; i < deps.size(); i++) {
            BeeDependee each = (BeeDependee) deps.get(i);
            each.accept(new BuildVisitor() {
                public void visitBeeModule(BeeModule module) {
                    BeeModule toProcess = module;
                    BeeCycle cycle = getExplorer().getContaingCycle(module);
                    boolean isCycle = false;
                    if (cycle != null) {
                        toProcess = cycle.getMainModule();
                        isCycle = true;
                    }
                    if (isModuleCycle(module)) {
                        isCycle = true;
                    }
                    // A non-cyclic module already collected is skipped, but a cyclic one is still
                    // expanded until processedCycles holds it; for example, if B in a cycle with
                    // main M is visited first, M is added without being processed, so a later
                    // visit of M still expands it.
                    if (moduleDeps.contains(module) && (!isCycle || processedCycles.contains(module))) {
                        return;
                    }
                    // Exclusion is judged on the cycle's main module, and only a module that
                    // belongs to a project is dropped for it.
                    boolean excluded = toProcess.isExcluded(true, BeeExcluded.COMPILATION) || toProcess.isContentExcluded(BeeExcluded.COMPILATION);
                    if (toProcess.getProject(false) != null && excluded) {
                        return;
                    }
                    // Both the dependency and its cycle main are recorded; for a non-cyclic module
                    // they are the same object and the set keeps one.
                    moduleDeps.add(module);
                    moduleDeps.add(toProcess);
                    if (isCycle) {
                        processedCycles.add(module);
                    }
                    // Recursion starts from the dependency itself, not from the cycle main.
                    if (dive) {
                        collectModuleDeps(module, moduleDeps, processedCycles, dive);
                    } else if (isCycle) {
                        collectModuleDeps(module, moduleDeps, processedCycles, false);
                    }
                }


                public void visitBeeOutputPath(BeeOutputPath outputPath) {
                    moduleDeps.add(outputPath);
                }


                public void visitBeeNamedLibrary(BeeNamedLibrary library) {
                    // Only libraries held in the project's global container are collected as named
                    // libraries, and createClasspathFor turns these into global path references.
                    if (library.getContainer() == getProject().getBee().getGlobalLibContainer()) {
                            moduleDeps.add(library);
                    } else {
                        super.visitBeeNamedLibrary(library);
                    }
                }

                 public void visitBeeClassPathElement(BeeClassPathElement classPathElement) {
                     List paths = classPathElement.getPaths();
                     for (int j = 0; j < paths.size(); j++) {
                         BeePath eachPath = (BeePath) paths.get(j);
                         // Each path of a classpath element is added on its own, and only when the
                         // explorer includes it for compilation.
                         if (getExplorer().isIncludedForCompilation(eachPath, false)) {
                             moduleDeps.add(eachPath);
                         }
                     }
                 }
             }, false);
        }
        return moduleDeps;
    }

    /**
     * Adds output references only for modules being compiled. With expandCycles on a combined
     * module, each member contributes output.main if it has sources and output.test if it has
     * tests; otherwise the module's own references are used, and a combined module always gets
     * both.
     */
    private void addOutputPaths(BeeModule module, AntPath classpath, boolean expandCycles) {
        boolean isCycle = isModuleCycle(module);
        boolean isCompiled = getExplorer().getModulesToCompile().contains(module);
        if (!isCompiled) {
            return;
        }
        if (expandCycles && getExplorer().isComplex(module)) {
            List all = getExplorer().getModulesForComplexModule(module);
            for (int i = 0; i < all.size(); i++) {
                BeeModule each = (BeeModule) all.get(i);
                if (each.containsSources()) {
                    classpath.addPathRef(getOutputMain(each));
                }
                if (each.containsTests()) {
                    classpath.addPathRef(getOutputTest(each));
                }
            }
        } else {
            if (module.containsSources() || isCycle) {
                classpath.addPathRef(getOutputMain(module));
            }
            if (module.containsTests() || isCycle) {
                classpath.addPathRef(getOutputTest(module));
            }
        }
    }

    /**
     * Combined cycle modules are instances of ComplexModule.
     */
    private boolean isModuleCycle(BeeModule module) {
        return module instanceof ComplexModule;
    }

    /**
     * Declares module.<name>.source.path and module.<name>.test.path from the module's source
     * folders after the explorer trims extra and excluded roots, writing normalized paths resolved
     * from the project dir. An empty path is not declared, and only a non-empty one marks the
     * module in the context as having sources or tests.
     */
    private void createRootPaths(BeeModule eachModule, CompilationContext compileContext) {
        ArrayList rootsToCompile = new ArrayList();
        rootsToCompile.addAll(eachModule.getSourceFolders(true));
        ArrayList rootsToExclude = new ArrayList();
        getExplorer().excludeExtraSourceRoots(eachModule, rootsToCompile, rootsToExclude);
        getExplorer().processRootExcluding(null, rootsToCompile, new ArrayList());

        AntPath sourceSet = new AntPath(getModuleRootsProperty(eachModule, false));
        AntPath testSet = new AntPath(getModuleRootsProperty(eachModule, true));

        for (int i = 0; i < rootsToCompile.size(); i++) {
            BeeSourcePath eachSource = ((BeeSourcePath) rootsToCompile.get(i));
            FleaFile file = getFacade().getPathFromProjectDir(eachSource);
            (eachSource.isTestSource() ? testSet : sourceSet).addPath(file.getNormalizedPath());
        }

        if (sourceSet.getChildren().length > 0) {
            compileContext.addInOutInfo(sourceSet);
            compileContext.addModuleWithSources(eachModule);
        }
        if (testSet.getChildren().length > 0) {
            compileContext.addInOutInfo(testSet);
            compileContext.addModuleWithTests(eachModule);
        }
    }


    private String getModuleRootsProperty(BeeModule module, boolean tests) {
        return tests ? toModuleProperty(module, "test.path") : toModuleProperty(module, "source.path");
    }


    /**
     * Uses the same JDK choice as the javac launch, so a combined module is judged by the JDK its
     * members share or by the project JDK.
     */
    private String getJavacSource(BeeModule module) {
        return getJavacSource(module, getModuleJdk(module));
    }


    /**
     * The module's language level wins, otherwise the JDK version is used. A known JDK version is
     * compared as a string with 1.3: 1.4 or 1.5 return the level, while 1.3 or 1.2 return null, so
     * no source or target is passed to javac. With no JDK or no version the level is returned
     * unchanged and may be null.
     */
    public static String getJavacSource(BeeModule module, BeeJdk jdk) {
        String source = module.getLangLevel();
        if (source == null && jdk != null) {
            source = jdk.getVersion();
        }
        if (jdk != null) {
            if (jdk.getVersion() != null) {
                if ("1.3".compareTo(jdk.getVersion()) < 0) {
                    return source;
                } else {
                    return null;
                }
            }
        }
        return source;
    }

    public void addPrecompileCalls(AntTarget parent) {
        // Appends one Ant call per prebuild script of the project to parent.
        addExternalScript(parent, getProject().getBee().getPrebuildSet());
    }

    public void addPostcompileCalls(AntTarget parent) {
        // Appends one Ant call per post-build script of the project to parent.
        addExternalScript(parent, getProject().getBee().getPostbuildSet());
    }

    /**
     * Each script's absolute path and target become one call child, in script order; an empty set
     * adds nothing.
     */
    private void addExternalScript(AntTarget parent, BeeExternalScriptSet scriptSet) {
        BeeAntCall[] scripts = scriptSet.getScripts();
        if (scripts.length > 0) {
            for (int i = 0; i < scripts.length; i++) {
                parent.addChild(getFacade().createAntCall(scripts[i].getPath().getAbsolutePath(), scripts[i].getTarget()));
            }
        }
    }

    /**
     * Mutable holder filled by collectRoots: the roots javac compiles and the nested roots to keep
     * out of them.
     */
    private class Roots {
        ArrayList rootsToCompile = new ArrayList();
        ArrayList nestedRootsToExclude = new ArrayList();
    }

    /**
     * Emits one javac pass, production or test, into target, and nothing if the context has no
     * roots for that pass. When nested roots must be excluded, each root is first copied into
     * ${build.work.dir}/temp_sources/<path> without them and javac reads the copies; otherwise
     * javac reads the module's declared roots path by refid. It also sets up resource copying, the
     * classpath reference, memory, compiler arguments, the executable and the language level.
     */
    private void createJavac(AntTarget target, BeeModule module, CompilationContext compileContext, String javacOutputDir, String classpathProperty, boolean testPass) {
        if (!compileContext.hasRootsToCompile(module, testPass)) {
            return;
        }

        Roots roots = new Roots();

        BeeProject bee = getProject().getBee();
        boolean ignoredFilesExists = bee.getIgnoredFilesPatterns().length != 0;
        String javacName = "javac";
        // javac2 is used only for a project from an IDEA source with the option selected; the task
        // name must match the extension declared in inject.
        boolean useJavac2 = bee.getSource().isIdea() && getProject().getConfig().useJavac2().isSelected();
        if (useJavac2) {
            javacName = "javac2";
        }

        AntJavac antJavac = new AntJavac(getContext(), javacName, ignoredFilesExists);

        antJavac.setOptions(getProject().getConfig());

        antJavac.setDestDir(javacOutputDir);

        // collectRoots fills roots and reports whether nested roots must be cut out.
        boolean excludedRootsExist = collectRoots(module, testPass, roots);


        // With configured output directories a combined module's members have separate outputs, so
        // resources are copied per member into each member's own main and test outputs, once,
        // during the production pass; otherwise resources go with this pass's roots into
        // javacOutputDir.
        if (getExplorer().isComplex(module) && isUseOutputDirs()) {
            if (!testPass) {
                List inCycle = getExplorer().getModulesForComplexModule(module);
                for (int i = 0; i < inCycle.size(); i++) {
                    addResouceCopy(((BeeModule) inCycle.get(i)), false);
                    addResouceCopy(((BeeModule) inCycle.get(i)), true);
                }
            }
        } else {
            getFacade().myResourcesCopyInjector.addCompiledSources(module, javacOutputDir,
                    roots.rootsToCompile, roots.nestedRootsToExclude);
        }

        // The temp area is cleared before copying, so copies left by an earlier pass are not
        // compiled.
        if (excludedRootsExist) {
            target.addChild(new AntDelete("${build.work.dir}/temp_sources"));
        }

        for (int i = 0; i < roots.rootsToCompile.size(); i++) {
            BeeSourcePath beeSourcePath = (BeeSourcePath) roots.rootsToCompile.get(i);
            FleaFile sourceRootFile = getFacade().getPathFromProjectDir(beeSourcePath);

            if (excludedRootsExist) {
                // Each root gets its own folder under temp_sources from BuildFacade.calculatePath,
                // and addExcludes keeps every nested root out of the copy.
                String srcDir = BuildFacade.calculatePath(module, beeSourcePath.getAbsolutePath());
                AntCopy copy = new AntCopy.ToDir("${build.work.dir}/temp_sources/" + srcDir);
                AntFileset fileset = copy.addDirFileset(sourceRootFile.getNormalizedPath());

                addExcludes(fileset, beeSourcePath, roots.nestedRootsToExclude);
                target.addChild(copy);
                antJavac.addSourceFolder("${build.work.dir}/temp_sources/" + srcDir);
            }
        }

        // Without nested exclusions javac reads the roots path that createRootPaths declared, by
        // refid.
        if (!excludedRootsExist) {
            AntElement src = new AntElement("src");
            src.setAttribute("refid", getModuleRootsProperty(module, testPass));
            antJavac.addChild(src);
        }

        // Nested excluded roots are also deleted from temp_sources using the same calculatePath
        // naming; these deletes run after the copies and before javac, which is appended later.
        for (int i = 0; i < roots.nestedRootsToExclude.size(); i++) {
            BeeSourcePath beeSourcePath = (BeeSourcePath) roots.nestedRootsToExclude.get(i);
            String srcDir = BuildFacade.calculatePath(module, PathUtil.getCanonicalPath(beeSourcePath.getAbsolutePath()));
            AntDelete deleteDir = new AntDelete("${build.work.dir}/temp_sources/" + srcDir);
            target.addChild(deleteDir);
        }

        antJavac.addClasspathRef(classpathProperty);
        // For a combined module each member's module.<member>.classpath is declared as a reference
        // to the combined classpath, only on the production pass, so the declaration is not
        // repeated.
        List inCycle = getExplorer().getModulesForComplexModule(module);
        if (inCycle != null) {
            for (int i = 0; i < inCycle.size(); i++) {
                BeeModule each = ((BeeModule) inCycle.get(i));
                AntPath eachPath = new AntPath(getModuleClasspath(each, false));
                eachPath.addRefId(classpathProperty);
                if (!testPass) {
                    compileContext.addClasspathInfo(eachPath);
                }
            }
        }
        antJavac.setMaxMemorySize(toRef("compiler.max.memory"));

        antJavac.setCompileArg(toRef(getModuleJavacArg(module)));

        // The executable comes from module.<name>.jdk.home, or from project.jdk.home when the
        // module's own JDK is marked as not used for launching javac; with no JDK at all no
        // executable is set.
        BeeJdk jdk = getModuleJdk(module);
        if (jdk != null) {
            String jdkProperty = getModuleJdkProperty(module);
            BeeJdk moduleJdk = module.getJdk();
            if (moduleJdk != null && !moduleJdk.isUsedForJavacLaunch()) {
                jdkProperty = getProjectJdkProperty();
            }

            antJavac.setExecutable(toRef(jdkProperty) + "/bin/javac");
        }

        String level = getJavacSource(module);
        if (level != null) {
            antJavac.setSource(level);
            antJavac.setTarget(level);
        }
        // Ant's javac uses the executable and memory settings only when forked, so forking stays
        // on.
        antJavac.setFork(true);
        // javac2 gets its task classpath from extensions.classpath except when generating for a
        // team server.
        if (useJavac2 && !getContext().isGenerateForTeamServer()) {
            antJavac.setAttribute("classpathref", "extensions.classpath");
        }
        target.addChild(antJavac);
        // The temp copies are removed after the production pass only; the test pass leaves its
        // copies in place.
        if (excludedRootsExist && !testPass) {
            target.addChild(new AntDelete("${build.work.dir}/temp_sources"));
        }
    }

    /**
     * Collects the module's own roots for one pass and registers them for resource copying into
     * that module's output.main or output.test reference.
     */
    private void addResouceCopy(BeeModule module, boolean forTests) {
        Roots eachInCycleRoots = new Roots();
        collectRoots(module, forTests, eachInCycleRoots);
        getFacade().myResourcesCopyInjector.addCompiledSources(module,
                forTests ? toRef(getOutputTest(module)) : toRef(getOutputMain(module)),
                eachInCycleRoots.rootsToCompile,
                eachInCycleRoots.nestedRootsToExclude);
    }

    /**
     * Keeps source folders whose test flag matches testPass and that are not excluded from
     * compilation: in the test pass a production folder makes !isTestSource() true, equal to
     * testPass, so it is skipped. The explorer then moves the nested roots to exclude into
     * nestedRootsToExclude, and the result is true if it found any.
     */
    private boolean collectRoots(BeeModule module, boolean testPass, Roots roots) {
        List sourceFolders = module.getSourceFolders(true);

        for (int i = 0; i < sourceFolders.size(); i++) {
            BeeSourcePath sourceFolder = (BeeSourcePath) sourceFolders.get(i);
            if (!sourceFolder.isTestSource() == testPass || sourceFolder.isExcluded(true, BeeExcluded.COMPILATION)) {
                continue;
            }
            roots.rootsToCompile.add(sourceFolder);
        }
        boolean excludedRootsExist = false;
        this.getExplorer().excludeExtraSourceRoots(module, roots.rootsToCompile, roots.nestedRootsToExclude);
        if (roots.nestedRootsToExclude.size() != 0) {
            excludedRootsExist = true;
        }
        // rootsToCompile is replaced with a new list rather than edited, so callers must read the
        // field after this call.
        roots.rootsToCompile = removeRootsThatHaveChildren(roots.rootsToCompile);
        return excludedRootsExist;
    }

    /**
     * A combined module uses the JDK its members share when every member names the same non-null
     * JDK; for example, members on X and Y leave candidate null and the project JDK is used. A
     * plain module returns its own JDK, which may be null even when a project JDK exists.
     */
    private BeeJdk getModuleJdk(BeeModule module) {
        BeeJdk jdk = getFacade().getProject().getBee().getProjectJdk();
        if (isModuleCycle(module)) {
            List inCycles = getExplorer().getModulesForComplexModule(module);
            BeeJdk candidate = null;
            for (int i = 0; i < inCycles.size(); i++) {
                BeeModule each = (BeeModule) inCycles.get(i);
                if (i == 0) {
                    candidate = each.getJdk();
                } else if (each.getJdk() != candidate) {
                    candidate = null;
                    break;
                }
            }
            if (candidate != null) {
                jdk = candidate;
            }
        } else {
             jdk = module.getJdk();
        }
        return jdk;
    }


    /**
     * Compares every pair of roots and drops a root when PathUtil.isAbsoluteParent reports it as
     * parent of any listed root, keeping input order for the rest; with src and src/gen listed,
     * src is dropped if src/gen is reported as its child.
     */
    public ArrayList removeRootsThatHaveChildren(ArrayList roots) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < roots.size(); i++) {
            BeeSourcePath beeSourcePath = (BeeSourcePath) roots.get(i);
            boolean include = true;

            for (int j = 0; j < roots.size(); j++) {
                BeeSourcePath sourcePath = (BeeSourcePath) roots.get(j);
                if (PathUtil.isAbsoluteParent(beeSourcePath.getAbsolutePath(), sourcePath.getAbsolutePath())) {
                    include = false;
                    break;
                }
            }
            if (include) {
                result.add(beeSourcePath);
            }
        }
        return result;
    }

    public static void addExcludes(AntFileset fileset, BeeSourcePath sourceRoot, List rootsToExclude) {
        FleaFile sourceRootPath = new FleaFile(sourceRoot.getAbsolutePath());
        for (int j = 0; j < rootsToExclude.size(); j++) {
            BeeSourcePath path = (BeeSourcePath) rootsToExclude.get(j);
            FleaFile toExclude = new FleaFile(path.getAbsolutePath());
            String excludeName = PathUtil.getRelativePath(sourceRootPath, toExclude);
            excludeName = PathUtil.getCanonicalPath(excludeName);
            fileset.addExclude(excludeName + "/**");
        }
    }

    /**
     * Writes compiler.max.memory from the configured Xmx in megabytes (512 gives 512m) and an
     * empty compiler.arg. A JDK counts as used if it is the project JDK or a module to compile
     * depends on it, and each used JDK gets jdk.<name>.home set to ${jdk.home} only when globals
     * are initialized by default. A non-null project JDK also gets project.jdk.home and
     * project.jdk.classpath.
     */
    private void configureJdks(List modulesToCompile, CompilationContext compileContext) {
        compileContext.getJdkInfo().addProperty("compiler.max.memory", getProject().getConfig().getCompileXmx() + "m");
        compileContext.getJdkInfo().addProperty("compiler.arg", "");
        BeeJdk[] jdks = getProject().getBee().getJdks();
        List usedJdks = new ArrayList();
        for (int i = 0; i < jdks.length; i++) {
            BeeJdk eachJdk = jdks[i];
            if (eachJdk != getProject().getBee().getProjectJdk()) {
                BeeElement[] modules = eachJdk.getDependeeFacade().getDependent();
                for (int j = 0; j < modules.length; j++) {
                    BeeElement eachModule = modules[j];
                    if (modulesToCompile.contains(eachModule)) {
                        usedJdks.add(eachJdk);
                        // One dependent module being compiled is enough, and the break keeps the
                        // JDK from being added twice.
                        break;
                    }
                }
            } else {
                usedJdks.add(eachJdk);
            }
        }
        if (getContext().isInitializeGlobalsByDefault()) {
            for (int i = 0; i < usedJdks.size(); i++) {
                BeeJdk jdk = (BeeJdk) usedJdks.get(i);
                compileContext.addJdkInfo(new AntProperty.Named(
                        getJdkHomeProperty(jdk), "${jdk.home}"));
            }
        }
        BeeJdk projectJdk = getProject().getBee().getProjectJdk();
        if (projectJdk != null) {
            compileContext.addJdkInfo(new AntProperty.Named(getProjectJdkProperty(),
                    toRef(getJdkHomeProperty(projectJdk))));
            AntPath projectClasspath = new AntPath(getProjectJdkClasspathProperty());
            projectClasspath.addRefId(getJdkClasspath(projectJdk));
            compileContext.addClasspathInfo(projectClasspath);
        }
    }


    /**
     * Gives module.<name>.classpath or module.<name>.runtime.classpath, the ids createClasspathFor
     * declares.
     */
    private String getModuleClasspath(BeeModule module, boolean runtime) {
        return toModuleProperty(module, runtime ? "runtime.classpath" : "classpath");
    }

    private String getModuleJavacArg(BeeModule module) {
        return toModuleProperty(module, "compiler.arg");
    }

    /**
     * Gives module.<name>.output.main, for example module.core.output.main, which addModule
     * declares.
     */
    public static String getOutputMain(BeeModule module) {
        return toModuleProperty(module, "output.main");
    }

    public static String getOutputTest(BeeModule module) {
        return toModuleProperty(module, "output.test");
    }

    public static String getOutput(BeeModule module, boolean test) {
        return (test) ? getOutputTest(module) : getOutputMain(module);
    }

    /**
     * Module names are used unchanged, without makeValidPropertyName, unlike JDK and library
     * names.
     */
    public static String toModuleProperty(BeeModule eachInCycle, String postfix) {
        return "module." + eachInCycle.getName() + "." + postfix;
    }

    /**
     * Gives jdk.<name>.home, which configureJdks may set to ${jdk.home}.
     */
    public static String getJdkHomeProperty(BeeJdk jdk) {
        return "jdk." + BuildFacade.makeValidPropertyName(jdk.getName()) + ".home";
    }

    /**
     * Per-module JDK home property, set in inject to a reference to the module JDK's home.
     */
    public static String getModuleJdkProperty(BeeModule module) {
        return "module." + module.getName() + ".jdk.home";
    }

    public static String getModuleJdkClasspathProperty(BeeModule module) {
        return "module." + module.getName() + ".jdk.classpath";
    }

    public static String getProjectJdkProperty() {
        return "project.jdk.home";
    }

    public static String getProjectJdkClasspathProperty() {
        return "project.jdk.classpath";
    }

    /**
     * Gives jdk.<name>.classpath, which the module and project JDK classpaths refer to.
     */
    public static String getJdkClasspath(BeeJdk jdk) {
        return "jdk." + BuildFacade.makeValidPropertyName(jdk.getName()) + ".classpath";
    }
}
