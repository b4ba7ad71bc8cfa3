package com.weldenex.build.model.generators.build.analysis;

import com.weldenex.build.model.ant.AntJar;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeExcluded;
import com.weldenex.build.model.bee.BeeLayoutable;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.bee.impl.BeeCycle;
import com.weldenex.build.model.bee.impl.BeeGraph;
import com.weldenex.build.model.fly.FlyDesktop;
import com.weldenex.build.model.fly.layout.FlyFile;
import com.weldenex.build.model.fly.layout.FlyFileCopy;
import com.weldenex.build.model.fly.layout.FlyFolder;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.build.model.fly.layout.FlyJarBox;
import com.weldenex.build.model.fly.layout.FlyLibrary;
import com.weldenex.build.model.generators.build.BuildContext;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.build.model.project.ProjectConfig;
import com.weldenex.build.model.target.BuildPackagingInfo;
import com.weldenex.build.model.target.BuildTarget;
import com.weldenex.build.model.target.BuildTargetInfo;
import com.weldenex.build.model.target.BuildTargetModel;
import com.weldenex.build.model.target.PackageBean;
import com.weldenex.build.model.target.TargetedElement;
import com.weldenex.build.model.utils.graph.Graph;
import com.weldenex.util.Pair;
import com.weldenex.util.containers.ArrayListEx;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class ModuleStructureExplorer {
  private FlyDesktop myProject;

  /**
   * Set in processBeeModel when a compiled module belongs to a cycle or when isBarsuchokNeeded
   * answers true for its source folders.
   */
  private boolean myIsBarsuchok = false;

  private boolean myObfuscated = false;

  private boolean myDistributed = false;
  /**
   * главные модули циклов (ComplexModule) -> их циклы (BeeCycle)
   */
  private LinkedHashMap myMainModules = new LinkedHashMap();

  /**
   * содержит все найденные циклы
   */
  private HashMap myBeeCycles;

  /**
   * BeeModule objects
   */
  private ArrayListEx myModulesToCompile = new ArrayListEx();

  /**
   * содержит библиотеки
   */
  private ArrayListEx myLibraries = new ArrayListEx();

  /**
   * set of FlyFileCopy
   */
  private ArrayListEx myFileCopies = new ArrayListEx();

  /**
   * модули, которые надо обработать
   */
  private LinkedHashSet myModulesToProcess = new LinkedHashSet();

  /**
   * строки
   */
  private ArrayListEx myFlyFolders = new ArrayListEx();

  /**
   * AntJar objects
   */
  private ArrayList myJars = new ArrayList();

  /**
   * Данные для задачи взрывания джарника
   */
  private ArrayList myBarsuchoks = new ArrayList();

  /**
   * исходные папки, для которых надо делать обфускацию
   * каждый элемент - BeeSourcePath
   */
  private ArrayList myRootsToObfuscate = new ArrayList();

  /**
   * пути, которые надо запихнуть в инсталлер
   */
  private ArrayList myPathToInstaller = new ArrayList();

  /**
   * Мапа с таргетами
   */
  private HashMap myTargetsInfos = new HashMap();

  /**
   * One JarInfo per FlyJar or FlyJarBox met in the layout, in the order the layout scan visits
   * them.
   */
  private ArrayList myJarInfos = new ArrayList();

  /**
   * Consulted by the exclusion checks to decide whether roots must exist on disk and whether they
   * must contain at least one file.
   */
  private ProjectConfig myOptions;

  /**
   * Filled in prepareSourceFolders, whereas myMainModules is filled earlier in processBeeModel;
   * both map a cycle's main module to its cycle, while myBeeCycles maps each member module to its
   * cycle.
   */
  private HashMap myComlexModules = new HashMap(); //< (ComplexModule -> BeeCycle)
  /**
   * Read only by isIncludedForTeamServerCompile.
   */
  private BuildContext myContext;

  /**
   * The order of steps matters: the target infos must exist before the layout scan because
   * processTargetInfo looks them up by name and skips unknown targets, and prepareSourceFolders
   * reads the module list that examineModuleStructure builds.
   */
  public ModuleStructureExplorer(BuildProject project, BuildContext context) {
    myProject = project.getFly().asDesktop();
    myOptions = project.getConfig();
    myContext = context;

    BuildTargetModel model = project.getTargetModel();

    BuildTarget[] targets = model.getTargets();

    if (targets.length > 0) {
      for (int i = 0; i < targets.length; i++) {
        BuildTarget target = targets[i];
        // Keyed by target name, so a second target with the same name replaces the earlier
        // TargetInfo.
        myTargetsInfos.put(target.getName(), new TargetInfo(target));
        if (target.isObfuscate()) myObfuscated = true;
        if (target.isBuildDistributions()) myDistributed = true;
      }
    }
    examineModuleStructure();
    prepareSourceFolders();
  }

  /**
   * Answers false whenever there are no targets, even if modules are queued for compilation.
   */
  public boolean areThereModulesToCompile() {
    if (myTargetsInfos.size() == 0) {
      return false;
    }

    List modulesToCompile = getModulesToCompile();
    return modulesToCompile.size() > 0;
  }

  /**
   * The array follows HashMap iteration order, not the order of the target model.
   */
  public TargetInfo[] getTargets() {
    Collection targets = myTargetsInfos.values();
    return (TargetInfo[]) targets.toArray(new TargetInfo[targets.size()]);
  }

  public boolean isBarsuchok() {
    return myIsBarsuchok;
  }

  public ArrayList getJarInfos() {
    return myJarInfos;
  }

  /**
   * Only main modules of cycles chosen for compilation are keys here, so a plain module, or a
   * cycle member passed on its own, gets null.
   */
  public BeeCycle getCycleForModule(BeeModule module) {
    return (BeeCycle) myMainModules.get(module);
  }

  /**
   * A cycle's main module counts as queued if any of its members was queued. While processBeeModel
   * is still filling myMainModules, a cycle member is looked up here by itself, so only its own
   * queue membership is checked.
   */
  public boolean isModuleToProcess(BeeModule module) {
    BeeCycle cycleInfo = getCycleForModule(module);
    if (cycleInfo == null) {
      return myModulesToProcess.contains(module);
    } else {
      List modules = cycleInfo.getModules();
      for (int i = 0; i < modules.size(); i++) {
        BeeModule subModule = (BeeModule) modules.get(i);
        if (myModulesToProcess.contains(subModule)) {
          return true;
        }
      }
      return false;
    }
  }

  public boolean isObfuscated() {
    return myObfuscated;
  }

  public boolean isDistributed() {
    return myDistributed;
  }

  /**
   * @return все библиотеки
   */
  public List getLibraries() {
    return myLibraries.getReadOnlyList();
  }

  /**
   * @return исходные папки, для которых надо делать обфускацию
   */
  public ArrayList getRootsToObfuscate() {
    return myRootsToObfuscate;
  }


  /**
   * Returns copies of files
   * every element is a FlyFileCopy
   */
  public List getFileCopies() {
    return myFileCopies.getReadOnlyList();
  }

  /**
   * @return возвращает объекты ComplexModule или BeeModule, которые должны быть скомпилированы
   */
  public List getModulesToCompile() {
    return myModulesToCompile.getReadOnlyList();
  }

  /**
   * @return папки
   */
  public List getFlyFolders() {
    return myFlyFolders.getReadOnlyList();
  }


  /**
   * @return Данные для задачи взрывания джарника
   */
  public ArrayList getBarsuchoks() {
    return myBarsuchoks;
  }

  /**
   * @return пути, которые надо запихнуть в инсталлер
   */
  public ArrayList getPathsToInstaller() {
    return myPathToInstaller;
  }

  /**
   * If exists cycle for passed module return all modules from this cycle
   * or returns null if cycle does not exist
   */
  public List getModulesForComplexModule(BeeModule mainModule) {
    // Keys are put in prepareSourceFolders, so this returns null for any module that is not the
    // main module of a compiled cycle.
    BeeCycle cycle = (BeeCycle) myComlexModules.get(mainModule);
    return cycle != null ? cycle.getModules() : null;
  }

  public boolean isInCycle(BeeModule module) {
    return getContaingCycle(module) != null;
  }

  /**
   * myBeeCycles is built in processBeeModel during construction; its keys are the member modules
   * of each discovered cycle.
   */
  public BeeCycle getContaingCycle(BeeModule module) {
    return (BeeCycle) myBeeCycles.get(module);
  }

  private void examineModuleStructure() {
    // The empty path marks the layout root; later steps register only root-level entries for the
    // installer.
    processFlyModel(myProject.getLayout().getRoot(), "");
    // When dependencies are not honored, every project module is queued, whatever the layout
    // references.
    if (!getBuildProject().getConfig().isHonorDependenciesOnCompile().isSelected()) {
      BeeModule[] all = getBuildProject().getBee().getModules();
      for (BeeModule module : all)
        myModulesToProcess.add(module);
    }
    // Must run last, because it reads the queue filled by the two steps above.
    processBeeModel();
  }

  private BuildProject getBuildProject() {
    return myProject.getBuildProject();
  }

  /**
   * Takes modules in the order BeeGraph.getSortedModules returns. Each queued cycle member is
   * replaced by its cycle's main module, and all members are marked processed, so a cycle yields
   * one entry. For example, with members A and B, main M, and sorted order [A, C, B], all queued,
   * the result is [M, C].
   */
  private void processBeeModel() {
    Graph beeGraph = BeeGraph.createGraph(myProject.getBee());
    List sortedFinalList = BeeGraph.getSortedModules(beeGraph);

    HashSet processed = new HashSet(sortedFinalList.size());

    myBeeCycles = getBeeCycles(beeGraph);

    for (int i = 0; i < sortedFinalList.size(); i++) {
      BeeModule module = (BeeModule) sortedFinalList.get(i);

      // The queue test happens before cycle substitution. If member A of a cycle is not queued but
      // member B is, then A is skipped without being marked, and B later adds the cycle.
      if (isModuleToProcess(module)) {
        if (!processed.contains(module)) {
          BeeCycle cycleInfo = getContaingCycle(module);
          if (cycleInfo != null) {
            myIsBarsuchok = true;
            module = cycleInfo.getMainModule();
            myMainModules.put(module, cycleInfo);
            List cycledModules = cycleInfo.getModules();
            for (int j = 0; j < cycledModules.size(); j++) {
              processed.add(cycledModules.get(j));
            }
          } else {
            List sourceFolders = module.getSourceFolders(true);
            if (isBarsuchokNeeded(sourceFolders)) {
              myIsBarsuchok = true;
            }
          }
          myModulesToCompile.add(module);
        }
      }
    }
  }

  /**
   * Flattens the cycle list into a member-to-cycle map; a module listed in two cycles keeps the
   * later one.
   */
  private HashMap getBeeCycles(Graph beeGraph) {
    List cycles = BeeGraph.discoverBeeCycles(myProject.getBee(), beeGraph);
    LinkedHashMap result = new LinkedHashMap(cycles.size());
    for (int i = 0; i < cycles.size(); i++) {
      BeeCycle cycle = (BeeCycle) cycles.get(i);
      List modules = cycle.getModules();
      for (int j = 0; j < modules.size(); j++) {
        result.put(modules.get(j), cycle);
      }
    }
    return result;
  }

  /**
   * Ignores its argument and returns true, so processBeeModel sets myIsBarsuchok for every
   * non-cycle module it compiles.
   */
  public boolean isBarsuchokNeeded(List sourceFolders) {
    return true;
  }

  public boolean isObfuscated(BeeSourcePath sourceFolder) {
    FlyFile folder = sourceFolder.getLayoutableFacade().getLinked();
    if (folder != null) {
      return folder.isObfuscated();
    }
    return false;
  }

  private void processFlyFolder(FlyFolder folder, String curDir) {
    // The folder path is its parent's path joined with its name, and it becomes the curDir for the
    // folder's children.
    String newPath = PathUtil.concatenatePath(curDir, folder.getName());
    myFlyFolders.add(newPath);
    // Only top-level folders become installer entries; nothing nested inside them is registered.
    if (curDir.length() == 0) {
      myPathToInstaller.add(newPath);
    }
    processFlyModel(folder, newPath);
  }

  /**
   * A jar box takes its single source path as is, with no exclusion check, and queues no modules.
   */
  private void processFlyJarBox(FlyJarBox jar, String curDir) {
    registerInInstaller(jar, curDir);
    final JarInfo jarInfo = new JarInfo(jar, getAntJarPath(curDir, jar));
    BeePath sourcePath = jar.getSourcePath();
    jarInfo.addPathToJar(sourcePath);
    myJarInfos.add(jarInfo);
  }

  private void processFlyJar(FlyJar jar, String curDir) {
    // The jar path is relative to the layout root. The AntJar destination prefixes it with the Ant
    // property ${target.dir}, which Ant resolves when the build runs.
    String jarPath = getAntJarPath(curDir, jar);
    if (curDir.length() == 0) {
      myPathToInstaller.add(jarPath);
    }
    final JarInfo jarInfo = new JarInfo(jar, jarPath);
    myJarInfos.add(jarInfo);
    StringBuffer antOutPathBuffer = new StringBuffer();
    antOutPathBuffer.append("${target.dir}").append("/").append(jarPath);
    AntJar jarData = new AntJar(antOutPathBuffer.toString());
    myJars.add(jarData);

    BeeLayoutable[] elements = jar.getLinkedElements();
    for (int j = 0; j < elements.length; j++) {
      BeeLayoutable element = elements[j];
      // Class path elements contribute their non-excluded paths. Source paths also queue their
      // module and all its transitive dependencies, and record their target packaging. The
      // checkRoot argument is false for class path entries and true for sources, so only source
      // roots get the empty-root test.
      element.accept(new BuildVisitor() {
        public void visitBeeClassPathElement(BeeClassPathElement element) {
          List paths = element.getPaths();
          for (int i = 0; i < paths.size(); i++) {
            BeePath path = (BeePath) paths.get(i);
            if (!isExcludedFromCompilationOrLayout(path, false)) {
              jarInfo.addPathToJar(path);
            }
          }
        }

        public void visitBeeSourcePath(BeeSourcePath element) {
          if (!isExcludedFromCompilationOrLayout(element, true)) {
            myModulesToProcess.add(element.getModule());
            addSubModules(element.getModule());
            jarInfo.addPath(element);
            processTargetInfo(element.asTargetedElement());
          }
        }
      }, true);
    }
  }

  private String getAntJarPath(String curDir, FlyJar jar) {
    return PathUtil.concatenatePath(curDir, jar.getName());
  }

  /**
   * For each target the element is included in and each of its package beans, this updates the
   * TargetInfo of that name: all-packages marks it as included in all, and otherwise each selected
   * bean's text is added. With an empty bean array nothing is recorded for that target. Calls from
   * isIncludedTo run this again on the same element.
   */
  private List processTargetInfo(TargetedElement jar) {
    List result = jar.getIncludedTargets();
    for (int i = 0; i < result.size(); i++) {
      BuildTargetInfo targets = (BuildTargetInfo) result.get(i);
      PackageBean[] beans = targets.getPackagingInfo().getPackageBeans();
      for (int j = 0; j < beans.length; j++) {
        PackageBean bean = beans[j];
        TargetInfo targetInfo = (TargetInfo) myTargetsInfos.get(targets.getTarget().getName());
        if (targetInfo != null) {
          if (targets.getPackagingInfo().isAllPackages()) {
            targetInfo.setIncludedInAll(true);
          } else {
            if (!targets.getPackagingInfo().isAllPackages() && bean.isSelected()) {
              targetInfo.addBeansName(bean.getText());
            }
          }
        }
      }
    }
    return result;
  }

  public boolean isIncludedTo(BeeSourcePath path, BuildTarget target, String beanName) {
    // Test sources are rejected for targets that leave tests out, before any packaging is looked
    // at.
    if (!target.isIncludeTests() && path.isTestSource()) {
      return false;
    }
    return isIncludedTo((TargetedElement) path, target, beanName);
  }

  /**
   * The first included target whose name matches decides the answer. The bean name "AnyOS" accepts
   * at once, then all-packages accepts, then the selected flag of the first bean with equal text
   * decides; when no bean matches, the answer is false.
   */
  public boolean isIncludedTo(TargetedElement jar, BuildTarget target, String beanName) {
    List result = processTargetInfo(jar);
    if (result == null) {
      return false;
    }
    for (int i = 0; i < result.size(); i++) {
      BuildTargetInfo targets = (BuildTargetInfo) result.get(i);
      BuildTarget checkedTarget = targets.getTarget();
      if (target.getName().equals(checkedTarget.getName())) {
        // Если выбран таргет всей ОСи, то все бины в ней включены в данный таргет.
        if ("AnyOS".equals(beanName)) {
          return true;
        }
        BuildPackagingInfo packagingInfo = targets.getPackagingInfo();
        if (packagingInfo.isAllPackages()) {
          return true;
        }
        PackageBean[] beans = packagingInfo.getPackageBeans();
        for (int j = 0; j < beans.length; j++) {
          PackageBean bean = beans[j];
          if (bean.getText().equals(beanName)) {
            return bean.isSelected();
          }
        }
        return false;
      }
    }
    return false;
  }

  /**
   * Добавляет библиотеку в список библиотек и, если она лежит в корне,
   * регистрирует в инсталлере имена её неисключённых путей
   */
  private void processFlyLibrary(FlyLibrary attester, String curDir) {
    // The library is recorded before the element check, so a library without a class path element
    // is still listed.
    myLibraries.add(attester);

    BeeClassPathElement element = attester.getElement();
    if (element == null) {
      return;
    }
    List paths = element.getPaths();

    for (int j = 0; j < paths.size(); j++) {
      BeePath path = (BeePath) paths.get(j);
      if (!isExcludedFromCompilationOrLayout(path, false)) {
        // Only root-level libraries feed the installer. Each non-excluded path contributes the
        // name FleaFile.getName gives for it, joined to the empty root path.
        if (curDir.length() == 0) {
          FleaFile file = new FleaFile(path.getPath());
          String fileName = file.getName();
          String pathAttesterPath = PathUtil.concatenatePath(curDir, fileName);
          myPathToInstaller.add(pathAttesterPath);
        }
      }
    }
  }

  private void processFlyCopyFilesets(FlyFileCopy copy, String curDir) {
    myFileCopies.add(copy);
    registerInInstaller(copy, curDir);
  }

  private void registerInInstaller(FlyFileCopy copy, String curDir) {
    String name = copy.getName();
    FleaFile ff = copy.getFleaFile();

    // In-place content registers the names of its file's children instead of its own name. Copies
    // below the root register nothing.
    if (copy.isInplaceContent()) {
      if (curDir.length() == 0) {
        File[] children = ff.getChildren();
        for (int i = 0; i < children.length; i++) {
          File child = children[i];
          myPathToInstaller.add(child.getName());
        }
      }
    } else {
      if (curDir.length() == 0) {
        myPathToInstaller.add(PathUtil.concatenatePath(curDir, name));
      }
    }
  }

  private void processFlyModel(FlyFolder world, String curDir) {
    FlyFile[] files = world.getChildren();

    for (int i = 0; i < files.length; i++) {
      FlyFile file = files[i];
      // Target packaging is recorded for any targeted child before the type dispatch; children
      // that are none of the four handled kinds get nothing else.
      if (file.isTargetedElement()) {
        processTargetInfo(file.asTargetedElement());
      }
      if (file.isFolder()) {
        FlyFolder folder = file.asFolder();
        processFlyFolder(folder, curDir);
      } else if (file.isJar()) {
        if (file.asJar().isJarBox()) {
          FlyJarBox jar = file.asJar().asJarBox();
          processFlyJarBox(jar, curDir);
        } else {
          FlyJar jar = file.asJar();
          processFlyJar(jar, curDir);
        }
      } else if (file.isLibrary()) {
        FlyLibrary attester = file.asLibrary();
        processFlyLibrary(attester, curDir);
      } else if (file.isCopyFileset()) {
        FlyFileCopy copy = file.asFileCopy();
        processFlyCopyFilesets(copy, curDir);
      }
    }
    // Runs after the children of every folder visited, nested ones included, so it is called once
    // per folder in the layout.
    Collection values = myTargetsInfos.values();
    for (Iterator iterator = values.iterator(); iterator.hasNext();) {
      TargetInfo target = (TargetInfo) iterator.next();
      target.processIncludedInAll();
    }
  }

  /**
   * Depth-first over module dependencies, skipping modules excluded from compilation. The contains
   * check stops revisits, which also ends recursion over dependency cycles.
   */
  private void addSubModules(BeeModule module) {
    List dependsOnModules = module.getDependencies(BeeModule.class);
    for (int i = 0; i < dependsOnModules.size(); i++) {
      BeeModule depModule = (BeeModule) dependsOnModules.get(i);
      if (!depModule.isExcluded(true, BeeExcluded.COMPILATION)) {
        if (!myModulesToProcess.contains(depModule)) {
          myModulesToProcess.add(depModule);
          addSubModules(depModule);
        }
      }
    }
  }

  /**
   * Collects transitive dependencies in discovery order, with cycle members replaced by their main
   * module. The module itself is removed in case a cycle led back to it, and the result is a new
   * ArrayList.
   */
  public List getAccumulatedDependencies(BeeModule module) {
    HashSet result = new LinkedHashSet();
    accumulateDependencies(module, result);
    result.remove(module);
    ArrayList modules = new ArrayList(result.size());
    for (Iterator iterator = result.iterator(); iterator.hasNext();) {
      modules.add(iterator.next());
    }
    return modules;
  }

  private void accumulateDependencies(BeeModule module, HashSet result) {
    List dependsOnModules = module.getDependencies(BeeModule.class);
    for (int i = 0; i < dependsOnModules.size(); i++) {
      BeeModule depModule = (BeeModule) dependsOnModules.get(i);
      if (result.contains(depModule)) {
        continue;
      }
      BeeCycle cycleInfo = getContaingCycle(depModule);
      if (cycleInfo != null) {
        depModule = cycleInfo.getMainModule();
      }
      result.add(depModule);
      accumulateDependencies(depModule, result);
    }
  }

  /**
   * заполняет myBarsuchoks, myRootsToObfuscate
   * и myComlexModules
   */
  private void prepareSourceFolders() {
    for (int i = 0; i < myModulesToCompile.size(); i++) {
      final BeeModule anotherModule = (BeeModule) myModulesToCompile.get(i);
      BeeCycle cycleInfo = getCycleForModule(anotherModule);
      if (cycleInfo == null) {
        List sourceFolders = anotherModule.getSourceFolders(true);
        myBarsuchoks.add(new Pair(anotherModule, anotherModule));
        for (int j = 0; j < sourceFolders.size(); j++) {
          BeeSourcePath sourceFolder = (BeeSourcePath) sourceFolders.get(j);
          if (isIncludedForCompilation(sourceFolder, true)) {
            if (isObfuscated(sourceFolder)) {
              myRootsToObfuscate.add(sourceFolder);
            }
          }
        }
      } else {
        List cycledModules = cycleInfo.getModules();
        ComplexModule mainModule = cycleInfo.getMainModule();

        myComlexModules.put(mainModule, cycleInfo);

        for (int j = 0; j < cycledModules.size(); j++) {
          myBarsuchoks.add(new Pair(mainModule, cycledModules.get(j)));
        }
        List sourceFolders = mainModule.getSourceFolders(true);
        for (int j = 0; j < sourceFolders.size(); j++) {
          BeeSourcePath sourceFolder = (BeeSourcePath) sourceFolders.get(j);
          if (isObfuscated(sourceFolder)) {
            myRootsToObfuscate.add(sourceFolder);
          }
        }
      }
    }
  }

  /**
   * Treats a path as excluded if it is flagged for compilation or layout, if the existence option
   * is on and the path is missing, or if the empty-root option is on, checkRoot is true and no
   * regular file lies anywhere below it. With both options off, only the two flags count.
   */
  public boolean isExcludedFromCompilationOrLayout(final BeePath path, boolean checkRoot) {
    if (path.isExcluded(true, BeeExcluded.COMPILATION)) {
      return true;
    }
    if (path.isExcluded(true, BeeExcluded.LAYOUT)) {
      return true;
    }
    FleaFile file = new FleaFile(path.getAbsolutePath());
    boolean exists = myOptions.checkSourceRootsForExistance().isSelected() ?
    file.exists() : true;
    if (!exists) {
      return true;
    } else if (myOptions.checkIfThereIsFilesInSourceRoot().isSelected() && checkRoot) {
      return !checkRootForFiles(file.asIoFile());
    } else {
      return false;
    }
  }

  /**
   * Unlike the check above, layout exclusion is not consulted here, and non-source paths pass once
   * the compilation flag is clear. Source paths must also pass the existence test, the file test
   * and the team-server rule.
   */
  public boolean isIncludedForCompilation(final BeePath path, boolean checkRoot) {
    if (path.isExcluded(true, BeeExcluded.COMPILATION)) {
      return false;
    } else if (!(path instanceof BeeSourcePath)) {
      return true;
    }

    FleaFile file = new FleaFile(path.getAbsolutePath());
    boolean exists = myOptions.checkSourceRootsForExistance().isSelected() ?
                     file.exists() : true;
    if (!exists) {
      return false;
    }
    if (myOptions.checkIfThereIsFilesInSourceRoot().isSelected() && checkRoot) {
      boolean filesExist = checkRootForFiles(file.asIoFile());
      if (!filesExist) {
        return false;
      }
    }

    return isIncludedForTeamServerCompile(path);
  }

  /**
   * Outside team-server generation everything passes. Otherwise a test source passes only if at
   * least one of its included targets includes tests.
   */
  private boolean isIncludedForTeamServerCompile(BeePath path) {
    if (!myContext.isGenerateForTeamServer()) {
      return true;
    } else if (path instanceof BeeSourcePath) {
      BeeSourcePath sourcePath = (BeeSourcePath) path;
      if (!sourcePath.isTestSource()) {
        return true;
      }
      List targets = sourcePath.getIncludedTargets();
      for (int i = 0; i < targets.size(); i++) {
        BuildTargetInfo eachInfo = (BuildTargetInfo) targets.get(i);
        if (eachInfo.getTarget().isIncludeTests()) {
          return true;
        }
      }
      return false;
    } else {
      return true;
    }
  }

  /**
   * Searches depth-first and stops at the first regular file at any depth. listFiles gives null
   * for a non-directory or on an I/O error, which counts as having no files, so a tree of empty
   * directories gives false.
   */
  private boolean checkRootForFiles(File source) {
    File[] children = source.listFiles();
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        File child = children[i];
        if (child.isFile()) {
          return true;
        } else {
          if (checkRootForFiles(child)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Собирает исходные папки, которые надо исключить из компиляции модуля:
   * исключённые вложенные папки самого модуля и папки других компилируемых модулей
   */
  public void excludeExtraSourceRoots(BeeModule module,
    ArrayList moduleRootsToCompile,
    ArrayList rootsToExclude) {
    List srcFolders = module.getSourceFolders(true);

    for (int i = 0; i < srcFolders.size(); i++) {
      BeeSourcePath beeSourcePath = (BeeSourcePath) srcFolders.get(i);
      String eachModuleRootPath = beeSourcePath.getNormalizedAbsolutePath();

      // For each source root of the module that is included for compilation, any compile-excluded
      // root of the same module lying beneath it is added. An excluded root under two included
      // roots is added twice.
      for (int j = 0; j < srcFolders.size(); j++) {
        BeeSourcePath sourcePath = (BeeSourcePath) srcFolders.get(j);
        if (isIncludedForCompilation(beeSourcePath, true) && sourcePath.isExcluded(true, BeeExcluded.COMPILATION)) {
          String eachRootToCompilePath = sourcePath.getNormalizedAbsolutePath();
          if (PathUtil.isAbsoluteParent(eachModuleRootPath, eachRootToCompilePath)) {
            rootsToExclude.add(sourcePath);
          }
        }
      }
    }

    List allModules = getModulesToCompile();
    for (int i = 0; i < allModules.size(); i++) {
      BeeModule eachModule = (BeeModule) allModules.get(i);
      if (!module.equals(eachModule)) {
        List eachModuleRoots = eachModule.getSourceFolders(true);
        for (int j = 0; j < eachModuleRoots.size(); j++) {
          BeeSourcePath eachRoot = (BeeSourcePath) eachModuleRoots.get(j);
          // Roots of the other compiled modules are considered only when they are not
          // compile-excluded and, if the existence option is on, exist on disk.
          if (!eachRoot.isExcluded(true, BeeExcluded.COMPILATION) && (!myOptions.checkSourceRootsForExistance().isSelected() || new FleaFile(eachRoot.getAbsolutePath()).exists())) {
            processRootExcluding(eachRoot, moduleRootsToCompile, rootsToExclude);
          }
        }
      }
    }
  }

  /**
   * Changes moduleRootsToCompile in place by dropping roots not included for compilation; this
   * pruning also happens when executedRoot is null.
   */
  public void processRootExcluding(BeeSourcePath executedRoot, ArrayList moduleRootsToCompile, ArrayList toExclude) {
    for (Iterator it = moduleRootsToCompile.iterator(); it.hasNext();) {
      BeeSourcePath eachModuleRoot = (BeeSourcePath) it.next();
      if (!isIncludedForCompilation(eachModuleRoot, true)) {
        it.remove();
        continue;
      }
      if (executedRoot == null) {
        continue;
      }
      String eachModuleRootPath = eachModuleRoot.getNormalizedAbsolutePath();
      String eachRootToCompilePath = executedRoot.getNormalizedAbsolutePath();

      // A foreign root nested inside one of this module's roots is excluded from this module's
      // compilation.
      if (PathUtil.isAbsoluteParent(eachModuleRootPath, eachRootToCompilePath)) {
        toExclude.add(executedRoot);
        continue;
      }
      // When both modules claim the same root path, the module whose content root is the parent of
      // the other's gives the root up. For example, if this module's content root is /p and the
      // other's is /p/y, the root is removed here.
      if (PathUtil.isSamePath(eachModuleRootPath, eachRootToCompilePath)) {
        BeePath eachModuleContent = eachModuleRoot.getContentRoot();
        BeePath eachRootToCompileContent = executedRoot.getContentRoot();
        if (eachModuleContent == null || eachRootToCompileContent == null) {
          continue;
        }
        boolean moduleContentIsParent = PathUtil.isAbsoluteParent(eachModuleContent.getAbsolutePath(),
          eachRootToCompileContent.getAbsolutePath());
        if (moduleContentIsParent) {
          it.remove();
        }
      }
    }
  }

  /**
   * True for the cycle main modules that processBeeModel puts into the compile list in place of
   * their members.
   */
  public boolean isComplex(BeeModule module) {
    return module instanceof ComplexModule;
  }
}
