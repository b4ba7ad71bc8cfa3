/*
 * Collects copy steps for resource files into a copy.resources target, one step for each compiled
 * source root. Each step copies a fileset filtered by the compiler.resources pattern set and the
 * given excluded roots. When the build context uses output directories, copies go to the javac
 * output directory. Otherwise they go to the same per-folder ready directory that
 * BarsuchokInjector assigns, with the root's package prefix appended as subfolders.
 */
package com.weldenex.build.model.generators.build.injectors.compilation;

import com.weldenex.build.model.ant.AntCopy;
import com.weldenex.build.model.ant.AntElement;
import com.weldenex.build.model.ant.AntFileset;
import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.generators.build.injectors.AbstractInjector;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.util.List;

public class ResourcesCopyInjector extends AbstractInjector {

  /**
   * Field initializers run after super(facade) returns, so the facade is already set when
   * createTarget is called here.
   */
  public AntTarget myCopyResources = createTarget("copy.resources", false);

  public ResourcesCopyInjector(BuildFacade facade) {
    super(facade);
  }

  public void inject() {
    addTarget(myCopyResources);
  }

  public void addCompiledSources(BeeModule module, String javacOutputDir, List rootsToCompile, List rootsToExclude) {
    addCopy(rootsToCompile, rootsToExclude, javacOutputDir, getContext().useOutputDirs(getProject()));
  }

  private void addCopy(List rootsToCompile, List rootsToExclude, String javacOutputDir, boolean copyToJavacOutput) {
    for (int i = 0; i < rootsToCompile.size(); i++) {
      BeeSourcePath eachToCompile = (BeeSourcePath) rootsToCompile.get(i);
      String destDir = copyToJavacOutput
          ? javacOutputDir
          : BarsuchokInjector.getReadyDirectory(eachToCompile.getModule(), eachToCompile);

      destDir = fixWithRootPrefix(eachToCompile, destDir);

      AntCopy.ToDir copy = new AntCopy.ToDir(destDir);

      addDoCopy(copy, eachToCompile, rootsToExclude);

      myCopyResources.addChild(copy);
    }
  }

  /**
   * For example, prefix " com.acme.res " with destDir out/classes becomes out/classes/com/acme/res
   * before normalization. A null prefix leaves destDir unchanged.
   */
  private String fixWithRootPrefix(BeeSourcePath eachToCompile, String destDir) {
    String prefix = eachToCompile.getPrefix();

    if (prefix != null) {
      String addIn = prefix.trim().replace('.', '/');
      destDir = PathUtil.normalizePath(destDir + "/" + addIn);
    }

    return destDir;
  }

  private void addDoCopy(AntCopy copyOperation, BeeSourcePath sourceRoot, List rootsToExclude) {
    FleaFile sourceFile = getFacade().getPathFromProjectDir(sourceRoot);
    String path = sourceFile.getNormalizedPath();

    // The fileset is rooted at the source folder's normalized path, resolved from the project
    // directory.
    AntFileset setToCopy = new AntFileset(path);
    AntElement patternset = new AntElement("patternset");
    patternset.setAttribute("refid", "compiler.resources");
    setToCopy.addChild(patternset);

    CompilationInjector.addExcludes(setToCopy, sourceRoot, rootsToExclude);

    copyOperation.addChild(setToCopy);
  }
}
