/*
 * Adds a prepare.classes target that runs one barsuchok task for each qualifying module group, and
 * declares the task's extension when the explorer asks for it. inject defines the
 * compiled.ready.dir property, groups the explorer's module pairs by their first module, and hands
 * that map to processBarsuchoks, which emits the tasks in sorted order. One flag from the build
 * context decides where output goes: module output directories, or per-module folders under
 * compiled.ready.dir that are wiped and recreated at the start of the target.
 */
package com.weldenex.build.model.generators.build.injectors.compilation;

import com.weldenex.build.model.ant.AntDelete;
import com.weldenex.build.model.ant.AntElement;
import com.weldenex.build.model.ant.AntMakeDirectory;
import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.generators.build.injectors.AbstractInjector;
import com.weldenex.util.Pair;
import com.weldenex.vfs.FleaFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BarsuchokInjector extends AbstractInjector {

  public BarsuchokInjector(BuildFacade facade) {
    super(facade);
  }

  @Override
  public void inject() {
    getFacade().getPropertiesSection().addProperty("compiled.ready.dir", "${build.work.dir}/compiled-ready");

    if (getExplorer().isBarsuchok()) {
      getFacade().addExtensionDeclaration("barsuchok", "com.weldenex.Barsuchok");
    }

    boolean useOutputDirs = getContext().useOutputDirs(getProject());
    AntTarget target = createTarget("prepare.classes", true);

    // Without output directories every result goes under compiled.ready.dir, so it is deleted and
    // recreated first to drop files left by an earlier run.
    if (!useOutputDirs) {
      target.addChild(new AntDelete("${compiled.ready.dir}"));
      target.addChild(new AntMakeDirectory("${compiled.ready.dir}"));
    }

    ArrayList barsuchoks = getExplorer().getBarsuchoks();
    HashMap barsukMap = new HashMap();

    for (int i = 0; i < barsuchoks.size(); i++) {
      Pair pair = (Pair) barsuchoks.get(i);
      collectBarsuchoks(barsukMap, pair);
    }

    processBarsuchoks(barsukMap, target, useOutputDirs);

    addTarget(target);
  }

  /**
   * Groups each pair's second module under its first. A first module seen twice keeps one list,
   * and second modules are appended in the explorer's order.
   */
  private void collectBarsuchoks(HashMap barsukMap, Pair modulePair) {
    BeeModule compiledModule = (BeeModule) modulePair.getFirst();
    BeeModule beeModule = (BeeModule) modulePair.getSecond();
    ArrayList modules = (ArrayList) barsukMap.get(compiledModule);

    if (modules == null) {
      modules = new ArrayList();
      barsukMap.put(compiledModule, modules);
    }

    modules.add(beeModule);
  }

  private void processBarsuchoks(HashMap barsukMap, AntTarget target, boolean useOutputDirs) {
    // Sorting the keys gives a fixed task order that does not depend on HashMap iteration. The
    // module keys must be mutually comparable, or Arrays.sort throws ClassCastException.
    Object[] objects = barsukMap.keySet().toArray();
    Arrays.sort(objects);

    for (int i = 0; i < objects.length; i++) {
      BeeModule mainModule = (BeeModule) objects[i];

      // With output directories, only modules the explorer marks as complex get a task. Without
      // them, every group gets one.
      if (getExplorer().isComplex(mainModule) || !useOutputDirs) {
        ArrayList modules = (ArrayList) barsukMap.get(mainModule);
        addBarsuchok(mainModule, modules, target, useOutputDirs);
      }
    }
  }

  private void addBarsuchok(BeeModule mainModule, ArrayList modules, AntTarget target, boolean useOuputDir) {
    AntElement barsuchok = new AntElement("barsuchok");
    // The main module's main and test outputs are given as class directories. One roots element
    // follows for each source folder of every grouped module.
    barsuchok.addChild(new AntElement("classes").setAttribute("dir", toRef(CompilationInjector.getOutputMain(mainModule))));
    barsuchok.addChild(new AntElement("classes").setAttribute("dir", toRef(CompilationInjector.getOutputTest(mainModule))));

    for (int i = 0; i < modules.size(); i++) {
      BeeModule eachInCycle = (BeeModule) modules.get(i);

      if (useOuputDir) {
        target.addChild(new AntMakeDirectory(toRef(CompilationInjector.getOutputMain(eachInCycle))));
        target.addChild(new AntMakeDirectory(toRef(CompilationInjector.getOutputTest(eachInCycle))));
      } else {
        // For example, a module named core gets the directory ${compiled.ready.dir}/core/.
        target.addChild(new AntMakeDirectory("${compiled.ready.dir}/" + eachInCycle.getName() + "/"));
      }

      List sourceFolders = eachInCycle.getSourceFolders(false);

      for (int j = 0; j < sourceFolders.size(); j++) {
        BeeSourcePath sourceFolder = (BeeSourcePath) sourceFolders.get(j);
        FleaFile fixedFile = getFacade().getPathFromProjectDir(sourceFolder);
        String fixedPath = fixedFile.getNormalizedPath();
        AntElement rootsElement = new AntElement("roots");
        rootsElement.setAttribute("srcroot", fixedPath);

        String destDir;

        // Test source folders map to the module's test output and others to its main output.
        // Without output directories the path comes from getReadyDirectory instead.
        if (useOuputDir) {
          destDir = toRef(sourceFolder.isTestSource() ? CompilationInjector.getOutputTest(eachInCycle) : CompilationInjector.getOutputMain(eachInCycle));
        } else {
          destDir = getReadyDirectory(eachInCycle, sourceFolder);
        }

        rootsElement.setAttribute("destroot", destDir);

        if (sourceFolder.isPrefixed()) {
          rootsElement.setAttribute("prefix", sourceFolder.getPrefix());
        }

        barsuchok.addChild(rootsElement);
      }
    }

    target.addChild(barsuchok);
  }


  /**
   * ResourcesCopyInjector also uses this, so copied resources land in the same per-folder
   * directory as this task's destroot. The part after the property reference comes from
   * BuildFacade.calculatePath for the folder's absolute path.
   */
  public static String getReadyDirectory(BeeModule module, BeeSourcePath sourceFolder) {
    return "${compiled.ready.dir}/" + BuildFacade.calculatePath(module, sourceFolder.getAbsolutePath());
  }

}
