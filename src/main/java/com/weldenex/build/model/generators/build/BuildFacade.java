package com.weldenex.build.model.generators.build;

import com.weldenex.build.model.ant.Ant;
import com.weldenex.build.model.ant.AntCall;
import com.weldenex.build.model.ant.AntComment;
import com.weldenex.build.model.ant.AntCondition;
import com.weldenex.build.model.ant.AntCopy;
import com.weldenex.build.model.ant.AntDelete;
import com.weldenex.build.model.ant.AntEcho;
import com.weldenex.build.model.ant.AntElement;
import com.weldenex.build.model.ant.AntFail;
import com.weldenex.build.model.ant.AntFileset;
import com.weldenex.build.model.ant.AntImport;
import com.weldenex.build.model.ant.AntInnerCall;
import com.weldenex.build.model.ant.AntJar;
import com.weldenex.build.model.ant.AntMakeDirectory;
import com.weldenex.build.model.ant.AntManifest;
import com.weldenex.build.model.ant.AntPath;
import com.weldenex.build.model.ant.AntPatternset;
import com.weldenex.build.model.ant.AntPlaceholder;
import com.weldenex.build.model.ant.AntProject;
import com.weldenex.build.model.ant.AntProperty;
import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.ant.AntTaskDefinition;
import com.weldenex.build.model.ant.AntUnzip;
import com.weldenex.build.model.ant.AntZip;
import com.weldenex.build.model.ant.AntZipFileset;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeFilePattern;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.bee.importer.WorkspaceMacroPath;
import com.weldenex.build.model.beetle.Obfuscatable;
import com.weldenex.build.model.flow.FlowCustomCallElement;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.build.model.fly.layout.FlyLibrary;
import com.weldenex.build.model.fly.layout.FlyManifest;
import com.weldenex.build.model.fly.layout.impl.FlyFileCopyImpl;
import com.weldenex.build.model.generators.build.analysis.JarInfo;
import com.weldenex.build.model.generators.build.analysis.ModuleStructureExplorer;
import com.weldenex.build.model.generators.build.analysis.TargetInfo;
import com.weldenex.build.model.generators.build.injectors.compilation.BarsuchokInjector;
import com.weldenex.build.model.generators.build.injectors.compilation.CompilationInjector;
import com.weldenex.build.model.generators.build.injectors.compilation.ResourcesCopyInjector;
import com.weldenex.build.model.generators.build.injectors.misc.CleanAndPrepareInjector;
import com.weldenex.build.model.generators.build.injectors.misc.JustDoItInjector;
import com.weldenex.build.model.generators.build.injectors.obfuscation.ProguardInjector;
import com.weldenex.build.model.generators.build.injectors.packaging.LauncherGeneratorInjector;
import com.weldenex.build.model.generators.build.injectors.packaging.MacAppInjector;
import com.weldenex.build.model.generators.build.injectors.packaging.NsisInjector;
import com.weldenex.build.model.generators.redist.RedistFile;
import com.weldenex.build.model.generators.redist.RedistJar;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.build.model.project.ProjectConfig;
import com.weldenex.build.model.wasp.WaspModel;
import com.weldenex.platform.save.CannotSaveException;
import com.weldenex.util.StringUtil;
import com.weldenex.util.Utf8Stream;
import com.weldenex.util.XmlUtil;
import com.weldenex.util.path.Path;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Document;

/**
 * @noinspection FieldCanBeLocal
 */
public class BuildFacade implements GenerationConstants {
  private BuildProject myProject;
  /**
   * Root of the generated Ant model; the targets and placeholders built here are added to it as
   * children.
   */
  public AntProject myAntProject;
  public AntTarget myBeforeCleanUp;
  /**
   * Wrapper for custom flow calls between the cleanup and compile phases, or null when the flow
   * has none there; set in construct.
   */
  private AntTarget myBeforeCompile;
  private AntTarget myBeforeObfuscate;
  /**
   * Gathers an inner call to each layout's summary target; created in construct but added to the
   * project only at the end of processBuildThemAll, after prepareLayout has filled it.
   */
  private AntTarget mySummary;
  /**
   * Temp and output directories as returned by getPathFromProjectDir, that is relative to
   * project.dir or a path macro where possible; resolved in initAntProject.
   */
  private FleaFile myTempDir;
  private FleaFile myOutputDir;

  /**
   * Source of the targets, jars, libraries, folders and inclusion checks that drive properties,
   * layout and packaging.
   */
  public ModuleStructureExplorer myExplorer;
  /**
   * Decides which targets are generated and switches such as team-server mode, echo output and
   * extension declarations.
   */
  private BuildContext myContext = BuildContext.ALL_ITEMS_ENABLED;

  /**
   * Placeholder holding the property definitions; created in prepareProperties and handed out by
   * getPropertiesSection.
   */
  private AntPlaceholder myPropertiesElement;

  /**
   * Each injector adds one part of the build to the Ant model; they are created before
   * initAntProject and receive this facade.
   */
  private CompilationInjector myCompilationInjector;
  private ProguardInjector myObfuscationInjector;
  private BarsuchokInjector myBarsuchokInjector;
  private JustDoItInjector myJustDoItInjector;
  public ResourcesCopyInjector myResourcesCopyInjector;
  private CleanAndPrepareInjector myCleanupInjector;
  public LauncherGeneratorInjector myLauncherGenInjector;
  /**
   * The prepare.extensions target; addExtensionDeclaration appends taskdefs to it, so
   * initExtensions must have run before that method is called.
   */
  private AntTarget myPrepareTasks;

  /**
   * Uses the context that enables every item.
   */
  public BuildFacade(BuildProject buildProject) throws CannotSaveException {
    this(buildProject, BuildContext.ALL_ITEMS_ENABLED);
  }

  public BuildFacade(BuildProject buildProject, BuildContext context) throws CannotSaveException {
    assert buildProject != null;
    myProject = buildProject;
    myContext = context;
    initInjectors();
    checkDirectories();
    initAntProject();
    myExplorer = new ModuleStructureExplorer(myProject, context);
    // An imported project with nothing to compile stops here without properties, extensions or
    // default target; construct repeats this test and adds at most a failing report target.
    if (myProject.isBeeImported() && !myExplorer.areThereModulesToCompile()) return;
    prepareProperties();
    // initExtensions runs after prepareProperties, so the properties placeholder precedes the
    // extensions placeholder in the generated file.
    initExtensions();
    myJustDoItInjector.inject();
    myCleanupInjector.inject();
    // Ant runs justDoIt when the script is invoked without a target name.
    myAntProject.setDefaultTarget("justDoIt");
  }

  /**
   * prepare.extensions runs at most once per build: its unless attribute skips it when
   * prepare.extensions.done is set, and its first action sets that property.
   */
  private void initExtensions() {
    AntPlaceholder extensions = new AntPlaceholder("ant-extensions", getContext(), "Preparation of ANT extensions");
    myPrepareTasks = createTarget("prepare.extensions", false);
    myPrepareTasks.setUnless("prepare.extensions.done");

    extensions.addChild(myPrepareTasks);

    myPrepareTasks.addChild(new AntProperty.Named("prepare.extensions.done", "true"));

    // Outside team-server mode the redist archive is unpacked into build.redist.dir and a
    // classpath of its tools jars is defined; a team-server script gets neither, nor the
    // is.windows condition.
    if (!getContext().isGenerateForTeamServer()) {
      AntCondition isWindows = new AntCondition("is.windows");
      isWindows.addChild(new AntElement("os").setAttribute("family", "windows"));
      myPrepareTasks.addChild(isWindows);

      myPrepareTasks.addChild(new AntUnzip(toRef("project.redist.file"), "${build.redist.dir}"));
      AntPath redistPath = new AntPath("extensions.classpath");
      RedistJar[] jars = RedistFile.getRedistJars();
      // One path entry per redistributable jar; a jar with redist name x.jar becomes
      // ${build.redist.dir}/tools/x.jar.
      for (int i = 0; i < jars.length; i++) {
        redistPath.addPath("${build.redist.dir}/tools/" + jars[i].getRedistName());
      }
      myPrepareTasks.addChild(redistPath);
    }

    myAntProject.addChild(extensions);
    // Declares the innerCall task; addExtensionDeclaration skips it when the context does not
    // declare extensions.
    addExtensionDeclaration("innerCall", "com.weldenex.InnerCall");
  }

  /**
   * The cleanup injector is given the compilation injector, so the latter has to be created first.
   */
  private void initInjectors() {
    myCompilationInjector = new CompilationInjector(this);
    myBarsuchokInjector = new BarsuchokInjector(this);
    myObfuscationInjector = new ProguardInjector(this);
    myJustDoItInjector = new JustDoItInjector(this);
    myResourcesCopyInjector = new ResourcesCopyInjector(this);
    myCleanupInjector = new CleanAndPrepareInjector(this, myCompilationInjector);
    myLauncherGenInjector = new LauncherGeneratorInjector(this);
  }

  /**
   * Names the Ant project after the bee project and uses the build file's own directory as
   * basedir; the temp and output directories are then rewritten by getPathFromProjectDir.
   */
  private void initAntProject() {
    myAntProject = new AntProject(myProject.getBee().getName());
    myAntProject.setBaseDir(".");
    myTempDir = getPathFromProjectDir(getProject().getConfig().getBuildTempDirectory().getFile());
    assert myTempDir != null;
    myOutputDir = getPathFromProjectDir(getProject().getConfig().getBuildOutputDirectory().getFile());
    assert myOutputDir != null;
  }

  /**
   * Rejects a build file located inside the output or temp directory, comparing absolute paths.
   */
  private void checkDirectories() {
    ProjectConfig config = myProject.getConfig();
    if (PathUtil.isParent(config.getBuildOutputDirectory().getFile().getAbsolutePath(),
                          config.getBuildFile().getFile().getAbsolutePath()))
      throw new IllegalArgumentException("Build file must not be under output directory.");
    if (PathUtil.isParent(config.getBuildTempDirectory().getFile().getAbsolutePath(),
                          config.getBuildFile().getFile().getAbsolutePath()))
      throw new IllegalArgumentException("Build file must not be under temp directory.");
  }

  /**
   * Turns the custom flow calls between two phase markers into targets: each call gets its own
   * target running the external script, switchable by "<its name>.disabled", and a wrapper target
   * invokes them in order. Returns null when there are no calls, and the caller adds the wrapper.
   */
  private AntTarget createFlowAntSet(String upKey, String downKey, boolean before) {
    AntTarget antSet = null;
    FlowCustomCallElement[] elements = myProject.getFlow().getCallElementsBetween(upKey, downKey);
    if (elements.length > 0) {
      // Example: before=true with downKey buildphase-compile gives before.buildphase-compile;
      // before=false with upKey buildphase-package gives after.buildphase-package, whose calls
      // become after.buildphase-package.0, .1 and so on.
      String phaseName = (before ? "before." : "after.") + (before ? downKey : upKey);
      antSet = createTarget(phaseName, false);
      for (int i = 0; i < elements.length; i++) {
        FlowCustomCallElement each = elements[i];
        AntTarget callTask = createTarget(phaseName + "." + i, false);
        unlessDisabled(callTask, callTask.getTargetName());
        // The per-call target is added to the project here, while the wrapper is added by
        // addFlowAntSetCall.
        myAntProject.addChild(callTask);
        Ant call = createAntCall(each.getFile().getAbsolutePath(), each.getTarget());
        callTask.addChild(call);
        antSet.addChild(new AntInnerCall(callTask.getTargetName()));
      }
    }
    return antSet;
  }

  /**
   * Builds an ant call from the script's file name and its directory, the directory rewritten
   * relative to project.dir or a path macro; the script path needs an absolute parent, as the
   * assertion checks.
   */
  public Ant createAntCall(String scriptPath, String target) {
    FleaFile scriptFile = new FleaFile(scriptPath);
    FleaFile scriptDirFile = scriptFile.getAbsoluteParent();
    assert scriptDirFile != null;
    return new Ant(scriptFile.getName(), getPathFromProjectDir(scriptDirFile).getPath(), target);
  }

  /**
   * Targets go through here so the context can turn off generation by name; a disabled target
   * still exists in the model but is marked not to be generated, and true adds a dependency on
   * prepare.extensions.
   */
  public AntTarget createTarget(String name, boolean dependsOnExtensions) {
    AntTarget target = new AntTarget(name);
    target.setAntGeneratorControl(myContext);
    if (!myContext.isEnabled(name)) {
      target.setGenerationEnabled(false);
    }
    if (dependsOnExtensions) {
      target.addDepends("prepare.extensions");
    }
    return target;
  }

  public BuildProject getProject() {
    return myProject;
  }

  public AntProject getAntProject() {
    return myAntProject;
  }

  /**
   * Example: name app.Windows with path ${target.dir}/app/Windows defines layout.dir.app.Windows
   * with that path normalized.
   */
  private void addLayoutProperty(AntPlaceholder projectElements, String name, String path) {
    String propertyName = "layout.dir." + name;
    projectElements.addProperty(propertyName, PathUtil.normalizePath(path));
  }

  private void addPackageProperty(AntPlaceholder projectElements, String propertyName, String path) {
    projectElements.addProperty(propertyName, PathUtil.normalizePath(path));
  }

  /**
   * Adds package.file.<target>.<kind> properties; a null or AnyOS bean gets Generic, Windows and
   * Mac, a named bean only its own kind, and Windows also gets a Windows.Jre entry when a JRE is
   * bundled.
   */
  private void addPackageProperty(AntPlaceholder projectElements, TargetInfo target, String beanName) {
    boolean isAllBeans = isForAll(beanName);
    String propertyPrefix = "package.file." + target.getName() + ".";
    if (isAllBeans || "Generic".equals(beanName)) {
      String path = getGenericPackagePath(target);
      addPackageProperty(projectElements, propertyPrefix + "Generic", path);
    }
    if (isAllBeans || "Windows".equals(beanName)) {
      String path = getWindowsPackagePath(target, false);
      addPackageProperty(projectElements, propertyPrefix + "Windows", path);
      WaspModel wasp = getProject().getWasp();
      if (wasp.getWindows().isJreBundled().isSelected()) {
        path = getWindowsPackagePath(target, true);
        addPackageProperty(projectElements, propertyPrefix + "Windows.Jre", path);
      }
    }
    if (isAllBeans || "Mac".equals(beanName)) {
      String path = getMacPackagePath(target);
      addPackageProperty(projectElements, propertyPrefix + "Mac", path);
    }
  }

  private void prepareProperties() throws CannotSaveException {
    myPropertiesElement = new AntPlaceholder("property-definitions", myContext);
    myAntProject.addChild(myPropertiesElement);

    myPropertiesElement.addChild(new AntComment("Workspace properties"));

    // The workspace file is imported right after its property is defined, ahead of the remaining
    // definitions.
    final AntProperty.Named wsProperty = myPropertiesElement.addProperty("project.workspace.file", "${basedir}/" + getWorkspaceFileName());
    myPropertiesElement.addProperty("project.redist.file", "${basedir}/" + getRedistFileName());
    myPropertiesElement.addChild(new AntImport(wsProperty.getRef()));

    // Falls back to the JDK running Ant; a jdk.home defined earlier, for example on the command
    // line, keeps its value.
    myPropertiesElement.addProperty("jdk.home", "${java.home}");
    FleaFile buildFile = myProject.getConfig().getBuildFile().getFile();
    FleaFile beeDir = myProject.getBee().getProjectDir().getFile();
    // project.dir is the bee project directory relative to the build file's directory; a null
    // result means no relative path exists, and the build file cannot be saved.
    String defaultProjectDir = PathUtil.getRelativePath(buildFile.asIoFile().getParentFile(), beeDir.asIoFile());
    if (defaultProjectDir == null) throw new CannotSaveException("Build file path is invalid");
    myPropertiesElement.addProperty("project.dir", "${basedir}/" + defaultProjectDir);
    myPropertiesElement.addProperty("temp.dir", myTempDir.getNormalizedPath());
    myPropertiesElement.addProperty("build.work.dir", "${temp.dir}/work");
    myPropertiesElement.addProperty("build.redist.dir", "${temp.dir}/redist");
    // target.dir is left out in team-server mode, and so are the per-target properties below that
    // refer to it.
    if (!myContext.isGenerateForTeamServer()) {
      myPropertiesElement.addProperty("target.dir", myOutputDir.getNormalizedPath());
    }

    myPropertiesElement.addChild(new AntComment("Used path variables"));
    collectPathMacros(myPropertiesElement);


    if (!myContext.isGenerateForTeamServer()) {
      myPropertiesElement.addChild(new AntComment("Build targets properties"));
      TargetInfo[] targets = myExplorer.getTargets();
      for (int i = 0; i < targets.length; i++) {
        TargetInfo target = targets[i];
        String targetName = target.getName();
        String targetPath = getTargetPath(target);

        // An all-beans target has one layout directory: with distributions it is the AnyOS
        // subfolder (target app gives layout.dir.app.AnyOS = ${target.dir}/app/AnyOS plus every
        // package property), without them layout.dir.app is ${target.dir}/app itself.
        if (target.isAllBeans()) {
          if (target.getTarget().isBuildDistributions()) {
            String beanName = "AnyOS";
            String beanPath = targetPath + "/" + beanName;
            addLayoutProperty(myPropertiesElement, targetName + "." + beanName, beanPath);
            addPackageProperty(myPropertiesElement, target, beanName);
          }
          else {
            addLayoutProperty(myPropertiesElement, targetName, targetPath);
          }
        }
        else {
          // Otherwise each bean gets its own subfolder and layout property, plus package
          // properties for that bean's kind when distributions are built.
          String[] beansNames = target.getBeansNames();
          for (int j = 0; j < beansNames.length; j++) {
            String beanName = beansNames[j];
            String beanPath = targetPath + "/" + beanName;
            addLayoutProperty(myPropertiesElement, targetName + "." + beanName, beanPath);
            if (target.getTarget().isBuildDistributions()) {
              addPackageProperty(myPropertiesElement, target, beanName);
            }
          }
        }
      }
    }

    if (myExplorer.isObfuscated()) {
      myPropertiesElement.addChild(new AntComment("Compute java classes directory for obfuscator"));
      myPropertiesElement.addChild(new AntCondition.OS("mac", "isMac"));
      {
        // on mac ->  ${jdk.home}/../Classes    ( java.classes.dir = ${jdk.home}/../Classes )
        AntCondition condition = new AntCondition("java.classes.dir");
        condition.setAttribute("value", "${jdk.home}/../Classes");
        condition.addChild(new AntElement("istrue").setAttribute("value", "${isMac}"));
        myPropertiesElement.addChild(condition);
      }
      {
        // otherwise -> ${jdk.home}
        AntCondition condition = new AntCondition("java.classes.dir");
        condition.setAttribute("value", "${jdk.home}");
        condition.addChild(new AntElement("isfalse").setAttribute("value", "${isMac}"));
        myPropertiesElement.addChild(condition);
      }
      // Plain fallback: because an Ant property keeps its first value, this only applies when
      // neither condition set java.classes.dir.
      myPropertiesElement.addProperty("java.classes.dir", "${jdk.home}");
    }

    addIgnoredFilesPatternset(myPropertiesElement);
  }

  /**
   * Adds one property per distinct macro used by the project, named path.macro.<macro name> and
   * set to the macro text itself.
   */
  public void collectPathMacros(AntElement parent) {
    WorkspaceMacroPath[] usedMacros = collectUsedMacros(myProject);
    for (int i = 0; i < usedMacros.length; i++) {
      WorkspaceMacroPath each = usedMacros[i];
      parent.addChild(new AntProperty.Named(getMacroPathProperty(each.getMacro()), each.getMacro()));
    }
  }

  /**
   * Visits the project's bee paths and keeps each distinct root macro in first-seen order; the
   * LinkedHashSet drops duplicates while keeping the generated property order stable.
   */
  public static WorkspaceMacroPath[] collectUsedMacros(final BuildProject project) {
    final Set usedMacros = new LinkedHashSet();
    project.getBee().accept(new BuildVisitor() {
      public void visitBeePath(BeePath beePath) {
        WorkspaceMacroPath root = beePath.getRootMacroPath();
        if (root != null) {
          usedMacros.add(root);
        }
      }
    }, true);
    return (WorkspaceMacroPath[])usedMacros.toArray(new WorkspaceMacroPath[usedMacros.size()]);
  }

  /**
   * Appends a taskdef to prepare.extensions unless declarations are turned off; in team-server
   * mode no refid is set, matching the absence of extensions.classpath there.
   */
  public void addExtensionDeclaration(String taskName, String className) {
    if (!getContext().isDeclareExtensions()) return;
    AntTaskDefinition antTaskDefinition = new AntTaskDefinition(taskName, className);
    if (!getContext().isGenerateForTeamServer()) antTaskDefinition.setRefid("extensions.classpath");
    myPrepareTasks.addChild(antTaskDefinition);
  }

  public FleaFile getTempDir() {
    return myTempDir;
  }

  public FleaFile getOutputDir() {
    return myOutputDir;
  }

  /**
   * Runs the constructor and then construct, which relies on the state the constructor sets up.
   */
  public static AntProject construct(BuildProject buildProject) throws CannotSaveException {
    return new BuildFacade(buildProject).construct();
  }

  public static AntProject construct(BuildProject buildProject, BuildContext context) throws CannotSaveException {
    assert buildProject != null;
    return new BuildFacade(buildProject, context).construct();
  }

  /**
   * Writes to the build file configured in the project.
   */
  public static AntProject constructAndSave(BuildProject buildProject, BuildContext context) throws CannotSaveException {
    ProjectConfig options = buildProject.getConfig();
    FleaFile buildFile = options.getBuildFile().getFile();
    return constructAndSave(buildProject, buildFile, context);
  }

  public static AntProject constructAndSave(BuildProject buildProject) throws CannotSaveException {
    return constructAndSave(buildProject, BuildContext.ALL_ITEMS_ENABLED);
  }

  /**
   * Builds the model, renders it to XML and writes it as UTF-8 text after creating the build
   * file's parent directory; an IOException is wrapped in CannotSaveException.ByIo, and the model
   * is returned after a successful write.
   */
  private static AntProject constructAndSave(BuildProject buildProject, FleaFile buildFile, BuildContext context) throws CannotSaveException {
    BuildFacade buildFacade = new BuildFacade(buildProject, context);
    AntProject ant = buildFacade.construct();
    Document xml = ant.generateXMLDocument();
    try {
      buildFile.getParentFleaFile().mkdirs();
      Utf8Stream.writeText(buildFile.asIoFile(), XmlUtil.toString(xml.getRootElement()));
    }
    catch (IOException e) {
      throw new CannotSaveException.ByIo(e);
    }
    return ant;
  }

  private String getWorkspaceFileName() {
    return myProject.getConfig().getWorkspaceFile().getName();
  }

  private String getRedistFileName() {
    return myProject.getConfig().getRedistFile().getName();
  }

  public AntProject construct() {
    // Same test as the constructor's early return: the skeleton then has no properties, so only
    // report.empty, which fails, is added and made default, except in team-server mode, where the
    // project is returned unchanged.
    if (myProject.isBeeImported() && !myExplorer.areThereModulesToCompile()) {
      if (!myExplorer.areThereModulesToCompile() && !getContext().isGenerateForTeamServer()) {
        AntTarget report = new AntTarget("report.empty");
        myAntProject.addChild(report);
        myAntProject.setDefaultTarget(report.getTargetName());
        report.addChild(new AntFail("Installation layout is empty so there is nothing to build."));
      }
      return myAntProject;
    }

    // mySummary is created before layout code fills it and added to the project only at the end of
    // processBuildThemAll.
    mySummary = createTarget("summary", false);
    myCompilationInjector.inject();
    myResourcesCopyInjector.inject();
    myBeforeCompile = addFlowAntSetCall("buildphase-cleanup", "buildphase-compile", true, myAntProject);
    myBarsuchokInjector.inject();
    myObfuscationInjector.inject();

    // Registers each installer input path listed by the explorer on the project.
    ArrayList pathsToInstaller = myExplorer.getPathsToInstaller();
    for (int i = 0; i < pathsToInstaller.size(); i++) {
      String path = (String)pathsToInstaller.get(i);
      myAntProject.addFileToInstaller(path);
    }
    processBuildThemAll();
    return myAntProject;
  }

  private void callCompileAndObfuscate(AntTarget target, boolean obfuscate) {
    AntCall.addCall(target, myBeforeCleanUp, true);
    target.addChild(new AntInnerCall("prepare"));

    AntCall.addCall(target, myBeforeCompile, true);
    target.addChild(new AntInnerCall("compile"));

    AntCall.addCall(target, myBeforeObfuscate, true);
    if (obfuscate) {
      target.addChild(new AntInnerCall("obfuscate"));
    }
    target.addChild(new AntInnerCall("prepare.folders"));
  }

  private void processBuildThemAll() {
    myBeforeObfuscate = addFlowAntSetCall("buildphase-compile", "buildphase-obfuscate", true, myAntProject);

    if (myExplorer.isDistributed()) {
      myLauncherGenInjector.inject();
    }

    if (myExplorer.isObfuscated()) {
      AntTarget obfuscateTarget = createTarget("obfuscate", false);
      obfuscateTarget.addChild(new AntDelete("${proguard.output.dir}"));
      obfuscateTarget.addChild(new AntDelete("${build.work.dir}/obfuscator_input"));
      obfuscateTarget.addChild(new AntInnerCall("obfuscate.impl"));
      obfuscateTarget.addChild(new AntInnerCall("obfuscation.copy"));
      myAntProject.addChild(obfuscateTarget);
    }
    prepareJarThemAllImpl();
    // In team-server mode the clean targets are not added to justDoIt, so prepare, compile and
    // copy.resources are added to it directly instead.
    if (myContext.isGenerateForTeamServer()) {
      myJustDoItInjector.addCallTo(new AntTarget("prepare"));
      myJustDoItInjector.addCallTo(new AntTarget("compile"));
      myJustDoItInjector.addCallTo(new AntTarget("copy.resources"));
    }
    // Added last, after every layout has registered its summary call.
    myAntProject.addChild(mySummary);
  }


  /**
   * Each ignored-file pattern of the bee project becomes an exclude of the ignored.files
   * patternset; nothing is emitted when there are none.
   */
  private void addIgnoredFilesPatternset(AntPlaceholder elements) {
    BeeFilePattern[] patterns = myProject.getBee().getIgnoredFilesPatterns();
    if (patterns.length == 0) return;

    AntPatternset patternset = new AntPatternset("ignored.files");
    for (int i = 0; i < patterns.length; i++) {
      patternset.addExclude(patterns[i].getPattern());
    }

    elements.addChild(patternset);
  }


  private void addCopyMapFile(AntTarget cleanTarget, final TargetInfo target) {
    if (!target.getTarget().isObfuscate()) return;

    final Obfuscatable[] obfuscatable = getProject().getBeetle().getObfuscated();

    boolean containsJarBoxesToObfuscate = false;
    for (int i = 0; i < obfuscatable.length; i++) {
      Obfuscatable each = obfuscatable[i];
      if (each.isTargetedElement() && (each instanceof FlyJar) &&
          ((FlyJar)each).isJarBox() && each.asTargetedElement().isIncludedTo(target.getTarget())) {
        containsJarBoxesToObfuscate = true;
        break;
      }
    }
    if (myExplorer.getRootsToObfuscate().size() > 0 || containsJarBoxesToObfuscate) {
      AntTarget copyWrapper = createTarget("copy.map." + target.getName(), false);
      copyWrapper.addChild(new AntCopy.ToDir(getTargetPath(target), myObfuscationInjector.getMapFilePath()));
      unlessDisabled(copyWrapper, "buildphase-obfuscate");
      myAntProject.addChild(copyWrapper);
      cleanTarget.addChild(new AntInnerCall(copyWrapper.getTargetName()));
    }
  }

  public AntTarget addFlowAntSetCall(String up, String down, boolean before, AntElement parent) {
    AntTarget target = createFlowAntSet(up, down, before);
    if (target != null) {
      parent.addChild(target);
    }
    return target;
  }

  /**
   * A null bean and AnyOS both mean every kind of package.
   */
  private boolean isForAll(String beanName) {
    return beanName == null || "AnyOS".equals(beanName);
  }

  /**
   * Maps a source path to a folder name under the module name: inside the module the relative path
   * is kept (relative path src in module core gives core/src); outside it the relative path, or
   * the path itself when none exists, has each non letter-or-digit replaced by '_', so ../gen
   * gives core/___gen.
   */
  public static String calculatePath(BeeModule beeModule, String path) {
    String moduleAbsolutePath = beeModule.getAbsolutePath();
    String baseDir;
    if (PathUtil.isAbsoluteParent(moduleAbsolutePath, path)) {
      String relativePath = PathUtil.getRelativePath(moduleAbsolutePath, path);
      baseDir = beeModule.getName() + "/" + relativePath;
    }
    else {
      String relative = PathUtil.getRelativePath(moduleAbsolutePath, path);
      if (relative != null) path = relative;
      baseDir = beeModule.getName() + "/" + transformName(path, '_');
    }
    return baseDir;
  }

  /**
   * Example: my-lib becomes my.lib.
   */
  public static String makeValidPropertyName(String name) {
    return transformName(name, '.');
  }

  /**
   * Replaces each character that is not a letter or digit with the filler, one for one, so the
   * length is kept; Character.isLetterOrDigit also accepts non-ASCII letters.
   */
  public static String transformName(String absolutePath, char filler) {
    StringBuffer buffer = new StringBuffer(absolutePath.length());
    for (int i = 0; i < absolutePath.length(); i++) {
      char ch = absolutePath.charAt(i);
      if (Character.isLetterOrDigit(ch)) {
        buffer.append(ch);
      }
      else {
        buffer.append(filler);
      }
    }
    return buffer.toString();
  }

  /**
   * Example: target app gives ${target.dir}/app; target.dir is defined only outside team-server
   * mode.
   */
  private String getTargetPath(TargetInfo target) {
    return "${target.dir}/" + target.getName();
  }

  /**
   * Set by preparePackage when any layout calls a Windows installer, so report.nsis.error is
   * created only then.
   */
  private boolean myisWinInstaller = false;

  /**
   * Copies each valid library included in this target and bean into the layout under the library's
   * parent folder; directories are copied whole and files singly, with sources written relative to
   * project.dir or a macro, and paths excluded from compilation or layout are skipped.
   */
  private void layoutLibraries(LayoutInfo info) {
    List libraries = myExplorer.getLibraries();
    for (int i = 0; i < libraries.size(); i++) {
      FlyLibrary flyLibrary = (FlyLibrary)libraries.get(i);
      if (!myExplorer.isIncludedTo(flyLibrary, info.target.getTarget(), info.beanName)) continue;

      // A library path without a parent folder lands in the bean root.
      String layoutPath = "/";
      FleaFile parentFile = new FleaFile(flyLibrary.getFilePath()).getParentFleaFile();
      if (parentFile != null) {
        layoutPath = parentFile.getNormalizedPath();
      }

      if (!flyLibrary.isValid()) continue;
      BeeClassPathElement cpElement = flyLibrary.getElement();
      List paths = cpElement.getPaths();
      for (int j = 0; j < paths.size(); j++) {
        BeePath beePath = (BeePath)paths.get(j);
        if (!myExplorer.isExcludedFromCompilationOrLayout(beePath, false)) {
          FleaFile fleaFile = new FleaFile(beePath.getAbsolutePath());
          String src = getTextPathFromProjectDir(fleaFile);
          String destPath = PathUtil.concatenatePath(layoutPath, fleaFile.getName());

          if (fleaFile.isDirectory()) {
            AntCopy.ToDir toDir = new AntCopy.ToDir(info.beanPath + destPath);
            toDir.addDirFileset(src);
            info.buildTarget.addChild(toDir);
          }
          else {
            info.buildTarget.addChild(new AntCopy.ToFile(info.beanPath + destPath, src));
          }
        }
      }
    }
  }

  /**
   * Three cases: in-place content with no parent folder copies each child of the source separately
   * into the bean root; in-place content with a parent folder copies the source into that folder;
   * otherwise the source goes to the destination path itself.
   */
  private void layoutFileCopies(LayoutInfo info) {
    List fileCopies = myExplorer.getFileCopies();
    for (int i = 0; i < fileCopies.size(); i++) {
      FlyFileCopyImpl fileCopy = (FlyFileCopyImpl)fileCopies.get(i);
      if (!myExplorer.isIncludedTo(fileCopy, info.target.getTarget(), info.beanName)) continue;

      String destPath = fileCopy.getFilePath();
      FleaFile fleaFile = fileCopy.getFleaFile();
      String srcPath = getTextPathFromProjectDir(fleaFile);
      String parentDir = "";
      FleaFile parentFile = new FleaFile(destPath).getParentFleaFile();
      if (parentFile != null) {
        parentDir = parentFile.getNormalizedPath();
      }

      if (fileCopy.isInplaceContent() && StringUtil.isEmpty(parentDir)) {
        // Example: in-place folder conf holding a.txt and lib yields a file copy to
        // <beanPath>/a.txt and a directory copy to <beanPath>/lib.
        File[] children = fleaFile.getChildren();
        for (int j = 0; j < children.length; j++) {
          File child = children[j];
          addCopyFileSet(info, srcPath + "/" + child.getName(), "/" + child.getName(), child.isDirectory());
        }
      }
      else {
        if (fileCopy.isInplaceContent()) {
          addCopyFileSet(info, srcPath, parentDir, fleaFile.isDirectory());
        }
        else {
          addCopyFileSet(info, srcPath, destPath, fleaFile.isDirectory());
        }
      }
    }
  }

  /**
   * destPath is appended to the bean path as is, so it carries its own leading separator, as the
   * callers' "/" + name does.
   */
  private void addCopyFileSet(LayoutInfo info, String srcPath, String destPath, boolean isDir) {
    if (isDir) {
      AntCopy.ToDir toDir = new AntCopy.ToDir(info.beanPath + destPath);
      toDir.addDirFileset(srcPath);
      info.buildTarget.addChild(toDir);
    }
    else {
      info.buildTarget.addChild(new AntCopy.ToFile(info.beanPath + destPath, srcPath));
    }
  }

  /**
   * Creates the layout target for one target and bean and its summary target. The layout deletes
   * and recreates the bean folder, makes folders, copies libraries and file copies, builds or
   * copies jars and, for distributions, copies the launcher. Each compiled output directory put
   * into a jar is recorded in pathsToJars for prepare.folders.
   */
  private LayoutInfo prepareLayout(LayoutInfo info) {
    info.targetName = info.target.getName();
    info.targetPath = getTargetPath(info.target);
    info.beanPath = info.targetPath;

    // A distribution target without beans is laid out under AnyOS, matching the
    // layout.dir.<target>.AnyOS property.
    if (info.beanName == null && info.target.getTarget().isBuildDistributions()) info.beanName = "AnyOS";

    // Example: target app with bean Mac gives targetName app.Mac, beanPath ${target.dir}/app/Mac
    // and layout target layout.app.Mac.
    if (info.beanName != null) {
      info.targetName = info.targetName + "." + info.beanName;
      info.beanPath = info.beanPath + "/" + info.beanName;
    }

    String layoutTask = "layout." + info.targetName;
    info.buildTarget = createTarget(layoutTask, false);
    // Every layout target shares the buildphase-layout.disabled switch.
    unlessDisabled(info.buildTarget, "buildphase-layout");
    info.cleanTarget.addChild(new AntInnerCall(layoutTask));

    info.summaryPackageName = "summary." + info.targetName;
    info.summaryPackage = createTarget(info.summaryPackageName, false);
    info.summaryPackage.addChild(new AntEcho("Built target: " + info.targetName));
    info.summaryPackage.addChild(new AntEcho("Target directory: " + info.beanPath));
    myAntProject.addChild(info.summaryPackage);
    mySummary.addChild(new AntInnerCall(info.summaryPackageName));

    myAntProject.addChild(info.buildTarget);
    // Deleting first means the layout starts from an empty bean folder on each run.
    info.buildTarget.addChild(new AntDelete(info.beanPath));
    info.buildTarget.addChild(new AntMakeDirectory(info.beanPath));

    List flyFolders = myExplorer.getFlyFolders();
    for (int i = 0; i < flyFolders.size(); i++) {
      String path = (String)flyFolders.get(i);
      info.buildTarget.addChild(new AntMakeDirectory(info.beanPath + "/" + path));
    }

    layoutLibraries(info);
    layoutFileCopies(info);

    ArrayList jars = myExplorer.getJarInfos();
    for (int i = 0; i < jars.size(); i++) {
      JarInfo jarInfo = (JarInfo)jars.get(i);
      FlyJar jar = jarInfo.getJar();

      if (!myExplorer.isIncludedTo(jar, info.target.getTarget(), info.beanName)) continue;

      String targetJar = info.beanPath + "/" + jarInfo.getPath();
      List pathsToJar = jarInfo.getPathToJars();
      String jarBoxSourcePath = null;
      if (jar.isJarBox()) {
        BeePath sourceJar = jar.asJarBox().getSourcePath();
        String sourceJarPath = getTextPathFromProjectDir(sourceJar.getFile());

        if (info.target.getTarget().isObfuscate() &&
            getProject().getBeetle().isObfuscated(jar)) {
          sourceJarPath = toRef("proguard.output.dir") + "/" + jar.getName();
        }

        if (!jar.getManifest().isStartable()) {
          info.buildTarget.addChild(new AntCopy.ToFile(targetJar, sourceJarPath));
          continue;
        }
        else {
          jarBoxSourcePath = sourceJarPath;
        }
      }

      AntJar antJar = new AntJar(targetJar);
      FlyManifest manifest = jar.getManifest();
      // Main-Class is set only when non-blank; Class-Path only when the manifest puts everything
      // on the class path and the text is non-blank.
      if (manifest.isStartable()) {
        AntManifest manifestElement = new AntManifest();
        String mainClass = manifest.getMainClass();
        if (mainClass.trim().length() > 0) {
          manifestElement.setMainClass(mainClass);
        }

        if (manifest.isEverythingToClassPath()) {
          String cp = manifest.getClassPath();
          if (cp.trim().length() > 0) {
            manifestElement.setClassPath(cp);
          }
        }
        antJar.addChild(manifestElement);
      }

      if (jar.isJarBox() && getProject().getBeetle().isObfuscated(jar)) {
        AntElement zipgroupfileset = new AntElement("zipgroupfileset");
        zipgroupfileset.setAttribute("dir", toRef("proguard.output.dir"));
        zipgroupfileset.setAttribute("includes", jar.getName());
        antJar.addChild(zipgroupfileset);
      }
      else {
        for (int j = 0; j < pathsToJar.size(); j++) {
          BeePath beePath = (BeePath)pathsToJar.get(j);

          if (!myExplorer.isIncludedTo(beePath, info.target.getTarget(), info.beanName)) continue;
          FleaFile file = new FleaFile(beePath.getAbsolutePath());
          if (file.isDirectory()) {
            String path = getTextPathFromProjectDir(file);
            antJar.addChild(new AntFileset(PathUtil.normalizePath(path)));
          }
          else {
            AntElement zipgroupfileset = new AntElement("zipgroupfileset");
            FleaFile parent = file.getParentFleaFile();
            String path = getTextPathFromProjectDir(parent);
            zipgroupfileset.setAttribute("dir", PathUtil.normalizePath(path));
            zipgroupfileset.setAttribute("includes", file.getName());
            antJar.addChild(zipgroupfileset);
          }
        }
      }

      List sourceRoots = jarInfo.getSourceRoots();
      Set processedPaths = new HashSet();
      for (int j = 0; j < sourceRoots.size(); j++) {
        BeeSourcePath srcPath = (BeeSourcePath)sourceRoots.get(j);

        if (!myExplorer.isIncludedTo(srcPath, info.target.getTarget(), info.beanName)) continue;


        boolean isObfuscated = info.target.getTarget().isObfuscate() && myExplorer.isObfuscated(srcPath);

        if (isObfuscated) {
          String fixedPath = calculatePath(srcPath.getModule(), srcPath.getAbsolutePath());
          String jarPath = ProguardInjector.calculateObfuscatedJarPath("${proguard.output.dir}", srcPath, fixedPath);
          AntElement zipgroupfileset = new AntElement("zipgroupfileset");
          zipgroupfileset.setAttribute("dir", "${proguard.output.dir}");
          zipgroupfileset.setAttribute("includes", new FleaFile(jarPath).getName());
          antJar.addChild(zipgroupfileset);
        }
        else {
          String outDir;
          // With output dirs the module's main or test output property is used; otherwise the
          // folder under compiled.ready.dir named by calculatePath, so root src of module core
          // gives ${compiled.ready.dir}/core/src.
          if (getContext().useOutputDirs(getProject())) {
            outDir = toRef(srcPath.isTestSource() ? CompilationInjector.getOutputTest(srcPath.getModule()) :
                       CompilationInjector.getOutputMain(srcPath.getModule()));
          }
          else {
            String baseDir = calculatePath(srcPath.getModule(), srcPath.getAbsolutePath());
            outDir = PathUtil.normalizePath("${compiled.ready.dir}/" + baseDir);
          }
          if (!processedPaths.contains(outDir)) {
            antJar.addChild(new AntFileset(outDir));
            // Recorded for prepare.folders, which the clean target calls before its layouts; an
            // Ant fileset over a missing directory fails the build.
            info.pathsToJars.add(outDir);
            processedPaths.add(outDir);
          }
        }
      }

      info.buildTarget.addChild(antJar);
    }

    // For null, AnyOS, Generic and Windows beans the generated launcher is copied into the working
    // directory: working dir /bin puts it in <beanPath>/bin, and "/" means the bean root.
    if (info.target.getTarget().isBuildDistributions() &&
        (info.beanName == null ||
         "AnyOS".equals(info.beanName) ||
         "Generic".equals(info.beanName) ||
         "Windows".equals(info.beanName))) {
      WaspModel wasp = myProject.getWasp();
      String workDir = info.beanPath;
      String workingDir = wasp.getWorkingDir().getText();
      if ("/".equals(workingDir)) workingDir = "";
      if (!StringUtil.isEmpty(workingDir)) workDir += workingDir;
      AntCopy.ToFile copyFile = new AntCopy.ToFile(workDir + "/" + myLauncherGenInjector.getLauncherName(),
                                                   myLauncherGenInjector.getGeneratedLauncherPath());
      info.buildTarget.addChild(copyFile);
    }
    return info;
  }

  /**
   * Example: package file name MyApp gives ${target.dir}/<target>/MyApp-Generic.zip, the same name
   * preparePackage zips to.
   */
  private String getGenericPackagePath(TargetInfo targetInfo) {
    String targetPath = getTargetPath(targetInfo);
    String packageName = myProject.getWasp().getPackageFileName().getText() + "-Generic.zip";
    return PathUtil.normalizePath(targetPath + "/" + packageName);
  }

  private String getWindowsPackagePath(TargetInfo targetInfo, boolean bundle) {
    String targetPath = getTargetPath(targetInfo);
    return PathUtil.normalizePath(NsisInjector.getInstallerPath(getProject().getWasp(), targetPath, bundle));
  }

  private String getMacPackagePath(TargetInfo targetInfo) {
    String targetPath = getTargetPath(targetInfo);
    return MacAppInjector.getZipPath(getProject().getWasp(), targetPath);
  }


  /**
   * For distribution targets, creates package.<name> (switched off by buildphase-package.disabled)
   * and fills it per bean with the Generic zip, the Windows installer calls and the Mac zip; a
   * null or AnyOS bean gets all three, and each package path is echoed by the summary target.
   */
  private void preparePackage(LayoutInfo info) {
    if (!info.target.getTarget().isBuildDistributions()) return;

    info.packageTarget = createTarget("package." + info.targetName, false);
    unlessDisabled(info.packageTarget, "buildphase-package");
    myAntProject.addChild(info.packageTarget);

    if (isForAll(info.beanName) || "Generic".equals(info.beanName)) {
      AntTarget genericPackage = createTarget("create.generic.package." + info.targetName, false);
      myAntProject.addChild(genericPackage);
      String packageName = myProject.getWasp().getPackageFileName().getText() + "-Generic.zip";
      String baseDir = info.beanPath;
      // The zip holds the whole bean folder under a folder named after the package file, excluding
      // the path getLauncherPath(false) returns.
      AntZip zip = (AntZip)genericPackage.addChild(new AntZip(info.targetPath + "/" + packageName));
      AntZipFileset sourceSet = new AntZipFileset(baseDir);
      zip.addChild(sourceSet.setPrefix(getProject().getWasp().getPackageFileName().getText()));
      sourceSet.addExclude(myLauncherGenInjector.getLauncherPath(false));

      String fullPath = getGenericPackagePath(info.target);
      info.summaryPackage.addChild(new AntEcho("Generic zipped application: " + fullPath));

      info.packageTarget.addChild(new AntInnerCall(genericPackage.getTargetName()));
    }

    if (isForAll(info.beanName) || "Windows".equals(info.beanName)) {
      // report.nsis.error prints errors only when is.windows is not set; setting myisWinInstaller
      // makes prepareJarThemAllImpl create that target.
      info.packageTarget.addChild(new AntInnerCall("report.nsis.error"));
      info.packageTarget.addChild(new AntInnerCall("create.win.installer." + info.targetName));
      myisWinInstaller = true;
      NsisInjector generator = new NsisInjector(this, info.targetPath, info.targetName, info.beanName, false);
      String fullPath = PathUtil.normalizePath(generator.getInstallerPath());
      info.summaryPackage.addChild(new AntEcho("Windows installer: " + fullPath));

      WaspModel wasp = getProject().getWasp();

      // With a bundled JRE a second installer named <targetName>-Jre is called as well.
      if (wasp.getWindows().isJreBundled().isSelected()) {
        info.packageTarget.addChild(new AntInnerCall("create.win.installer." + info.targetName + "-Jre"));
        NsisInjector bundled = new NsisInjector(this, info.targetPath, info.targetName + "-Jre", info.beanName, true);
        String bundledFullPath = PathUtil.normalizePath(bundled.getInstallerPath());
        info.summaryPackage.addChild(new AntEcho("Windows installer with JRE: " + bundledFullPath));
      }

    }

    if (isForAll(info.beanName) || "Mac".equals(info.beanName)) {
      info.packageTarget.addChild(new AntInnerCall("create.mac.installer." + info.targetName));
      MacAppInjector generator = new MacAppInjector(this, info.targetPath, info.targetName, info.beanName);
      String fullPath = PathUtil.normalizePath(generator.getZipPath());
      info.summaryPackage.addChild(new AntEcho("Mac zipped application: " + fullPath));
    }
  }

  public BuildContext getContext() {
    return myContext;
  }

  /**
   * Per target and bean state: prepareLayout fills names, paths and targets, and preparePackage
   * sets packageTarget, which stays null for non-distribution targets; pathsToJars is one set
   * shared by all infos.
   */
  private static class LayoutInfo {
    TargetInfo target;
    String targetName;

    String beanName;
    AntTarget buildTarget;
    String targetPath;
    String beanPath;
    AntTarget summaryPackage;
    AntTarget cleanTarget;
    HashSet pathsToJars;
    String summaryPackageName;
    AntTarget packageTarget;

    public LayoutInfo(AntTarget cleanTarget, TargetInfo target, String beanName, HashSet pathsToJars) {
      this.cleanTarget = cleanTarget;
      this.target = target;
      this.beanName = beanName;
      this.pathsToJars = pathsToJars;
    }

  }

  /**
   * Copies a bundled JRE folder to ${build.work.dir}/jre or unzips an archive into
   * ${build.work.dir}; the target is skipped when jre.available is set, and the classes.jsa
   * deletions do not fail when the file is absent.
   */
  private void createPrepareJreBundledTask() {
    AntTarget prepareJreBundle = createTarget("prepare.jre.bundle", false);
    prepareJreBundle.setUnless("jre.available");

    myAntProject.addChild(prepareJreBundle);
    WaspModel wasp = getProject().getWasp();
    FleaFile bundledJrePath = wasp.getWindows().getBundledJrePath().getFile();
    String jrePath = PathUtil.normalizePath(getTextPathFromProjectDir(bundledJrePath));

    String tempJreDir = "${build.work.dir}/jre";

    if (bundledJrePath.isDirectory()) {
      AntCopy copy = new AntCopy.ToDir(tempJreDir);
      copy.addDirFileset(jrePath);
      prepareJreBundle.addChild(copy);
    }
    else {
      AntUnzip unzip = new AntUnzip(jrePath, "${build.work.dir}");
      prepareJreBundle.addChild(unzip);
    }

    prepareJreBundle.addChild(new AntDelete.File(tempJreDir + "/bin/client/classes.jsa").setFailOnError(false));
    prepareJreBundle.addChild(new AntDelete.File(tempJreDir + "/jre/bin/client/classes.jsa").setFailOnError(false));
  }


  /**
   * Builds one clean.<target> target per explorer target, which chains compile steps, the
   * launcher, layouts and packages with their flow calls, and summaries; afterwards it adds
   * report.nsis.error if needed and prepare.folders.
   */
  private void prepareJarThemAllImpl() {
    WaspModel wasp = getProject().getWasp();

    if (wasp.getWindows().isJreBundled().isSelected()) {
      createPrepareJreBundledTask();
    }

    // The three flow wrappers are shared by every clean target; afterAll covers calls after
    // buildphase-package with no end marker.
    AntTarget beforeLayout = addFlowAntSetCall("buildphase-obfuscate", "buildphase-layout", true, myAntProject);
    AntTarget beforePackage = addFlowAntSetCall("buildphase-layout", "buildphase-package", true, myAntProject);
    AntTarget afterAll = addFlowAntSetCall("buildphase-package", null, false, myAntProject);

    HashSet pathsToJars = new HashSet();
    TargetInfo[] targets = myExplorer.getTargets();
    for (int i = 0; i < targets.length; i++) {
      TargetInfo target = targets[i];
      // Clean targets depend on prepare.extensions and can be switched off by
      // clean.<target>.disabled.
      AntTarget cleanTargetBuild = createTarget(getCleanTargetName(target.getName()), true);
      unlessDisabled(cleanTargetBuild, cleanTargetBuild.getTargetName());

      if (!myContext.isGenerateForTeamServer()) {
        myJustDoItInjector.addCallTo(cleanTargetBuild);
      }

      callCompileAndObfuscate(cleanTargetBuild, target.getTarget().isObfuscate());

      if (target.getTarget().isBuildDistributions()) {
          // Distribution targets call create.win.launcher before the layouts that copy the
          // generated launcher.
          AntCall.addCall(cleanTargetBuild, "create.win.launcher", true);
      }

      myAntProject.addChild(cleanTargetBuild);
      LayoutInfo[] infos = processTarget(target, cleanTargetBuild, beforeLayout, beforePackage, afterAll, pathsToJars);
      for (int j = 0; j < infos.length; j++) {
        LayoutInfo info = infos[j];
        // Summaries are called after layout and packaging, so their echoes come last in each clean
        // target.
        AntCall.addCall(cleanTargetBuild, info.summaryPackage, true);
      }
    }

    if (myisWinInstaller) {
      AntTarget reportError = createTarget("report.nsis.error", false);
      reportError.setUnless("is.windows");
      reportError.addChild(new AntEcho.Error("Generation of Windows installer is supported only if you run this build script under Windows."));
      reportError.addChild(new AntEcho.Error("The will be fixed in the next BuildDesk release."));
      myAntProject.addChild(reportError);
    }

    AntTarget prepareAllFolders = createTarget("prepare.folders", false);
    myAntProject.addChild(prepareAllFolders);
    // Sorting makes the mkdir order, and thus the generated file, independent of HashSet iteration
    // order.
    Object[] paths = pathsToJars.toArray();
    Arrays.sort(paths);
    for (int i = 0; i < paths.length; i++) {
      String path = (String)paths[i];
      prepareAllFolders.addChild(new AntMakeDirectory(path));
    }
  }

  public static String getCleanTargetName(String name) {
    return "clean." + name;
  }

  /**
   * All-beans targets get one layout, then one package, then the map copy; per-bean targets lay
   * out every bean, copy the map, then package each bean. In both cases the before-layout,
   * before-package and after-all flow calls wrap these steps.
   */
  private LayoutInfo[] processTarget(TargetInfo target, AntTarget cleanTargetBuild, AntTarget beforeLayout, AntTarget beforePackage, AntTarget afterAll, HashSet pathsToJars) {
    LayoutInfo[] info;
    if (target.isAllBeans()) {
      AntCall.addCall(cleanTargetBuild, beforeLayout, true);
      info = new LayoutInfo[]{prepareLayout(new LayoutInfo(cleanTargetBuild, target, null, pathsToJars))};

      AntCall.addCall(cleanTargetBuild, beforePackage, true);
      preparePackage(info[0]);
      // packageTarget is null when the target builds no distributions.
      AntCall.addCall(cleanTargetBuild, info[0].packageTarget, true);
      addCopyMapFile(cleanTargetBuild, target);
      AntCall.addCall(cleanTargetBuild, afterAll, true);
    }
    else {
      AntCall.addCall(cleanTargetBuild, beforeLayout, true);
      String[] beansNames = target.getBeansNames();
      info = new LayoutInfo[beansNames.length];
      for (int beanIndex = 0; beanIndex < beansNames.length; beanIndex++) {
        String beansName = beansNames[beanIndex];
        info[beanIndex] = prepareLayout(new LayoutInfo(cleanTargetBuild, target, beansName, pathsToJars));
      }
      addCopyMapFile(cleanTargetBuild, target);
      AntCall.addCall(cleanTargetBuild, beforePackage, true);
      for (int infoIndex = 0; infoIndex < info.length; infoIndex++) {
        LayoutInfo each = info[infoIndex];
        preparePackage(each);
        AntCall.addCall(cleanTargetBuild, each.packageTarget, true);
      }
      AntCall.addCall(cleanTargetBuild, afterAll, true);
    }
    return info;
  }


  /**
   * Normalized text form of getPathFromProjectDir.
   */
  public String getTextPathFromProjectDir(Path.Macroed path) {
    return getPathFromProjectDir(path).getNormalizedPath();
  }

  public static String getTextPathFromProjectDir(BeeProject bee, Path.Macroed file) {
    return getPathFromProjectDir(bee, file).getNormalizedPath();
  }

  public FleaFile getPathFromProjectDir(Path.Macroed file) {
    return getPathFromProjectDir(myProject.getBee(), file);
  }


  /**
   * Rewrites a path for the script: under a workspace macro it becomes ${path.macro.<name>} plus
   * the rest; otherwise a relative path goes under ${project.dir}, and an absolute path inside the
   * project becomes ${project.dir}/<relative>, such as /w/p/lib/a.jar in project /w/p giving
   * ${project.dir}/lib/a.jar. Other and empty paths stay absolute.
   */
  public static FleaFile getPathFromProjectDir(BeeProject bee, Path.Macroed file) {
    assert file != null;
    WorkspaceMacroPath macroRoot = WorkspaceMacroPath.findParent(file);
    if (macroRoot != null) {
      String macroText = macroRoot.getMacro();
      String macroPath = file.getMacroPath();
      // The macro text is cut off the front, so macro path $LIBS$/x.jar with macro $LIBS$ leaves
      // /x.jar as the child part.
      return new FleaFile(getMacroPathRef(macroText), macroPath.substring(macroText.length()));
    }
    else {
      String path = file.getMacroPath();
      // Paths based on $PROJECT_DIR$ or $MODULE_DIR$ are resolved to absolute first, so they take
      // the project-relative branch below.
      if (path.startsWith("$PROJECT_DIR$") || path.startsWith("$MODULE_DIR$")) {
        path = file.getAbsolutePath();
      }

      if (!StringUtil.isEmpty(path)) {
        if (!new FleaFile(path).isAbsolute()) {
          return new FleaFile(toRef("project.dir") + "/" + path);
        }

        String relativePath = PathUtil.getRelativePath(bee.getNormalizedAbsolutePath(), path);
        if (relativePath != null) {
          String projectDirRef = toRef("project.dir");
          return (".".equals(relativePath) ? new FleaFile(projectDirRef) : new FleaFile(projectDirRef + "/" + relativePath));
        }
      }

      return new FleaFile(file.getAbsolutePath());
    }
  }

  public static String getMacroPathRef(String macro) {
    return toRef(getMacroPathProperty(macro));
  }

  /**
   * Example: a macro named MAVEN_REPO gives path.macro.MAVEN.REPO, because '_' is not a letter or
   * digit.
   */
  public static String getMacroPathProperty(String macro) {
    return PATH_MACRO + makeValidPropertyName(PathUtil.getMacroName(macro));
  }

  private static String toRef(String propertyName) {
    return AntElement.getPropertyRef(propertyName);
  }

  public static final String PATH_MACRO = "path.macro.";

  /**
   * Example: unlessDisabled(t, "buildphase-layout") skips t at build time when
   * buildphase-layout.disabled is set.
   */
  public void unlessDisabled(AntTarget target, String what) {
    target.setUnless(getDisabledKey(what));
  }

  public static String getDisabledKey(String phaseText) {
    return phaseText + ".disabled";
  }

  public AntPlaceholder getPropertiesSection() {
    return myPropertiesElement;
  }

  public AntTarget getPrepareTasks() {
    return myPrepareTasks;
  }

  /**
   * Adds the echo only when the context enables echo output.
   */
  public void addEcho(AntElement element, String text) {
    if (getContext().isEchoEnabled()) {
      element.addChild(new AntEcho(text));
    }
  }
}
