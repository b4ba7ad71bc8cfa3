/*
 * Declares the root of the build model: it holds the project jdk and its jdks, modules, global
 * libraries, output path, ignored file patterns, compiler resource patterns, pre- and post-build
 * script sets, and exclusion marks. It is also a macroed parent path, a library container registry
 * and an output path container. An output path whose nearest Container is the project is removed
 * through removeOutputPath here.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.impl.BeeElementImpl;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.model.path.TrackableElement;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.util.path.ParentPath;

import org.jdom.Element;

public interface BeeProject extends BeeElement, Disposable, ParentPath.Macroed, LibraryContainer.Registry, BeeOutputPath.Container {

  /**
   * Shared zero-length array for returning no modules without allocating a new one.
   */
  BeeModule[] NO_BEE_MODULES = new BeeModule[0];

  BeeFilePattern addIgnoredFilesPattern(String name);

  BeeFilePattern[] getIgnoredFilesPatterns();

  BeeJdk getProjectJdk();

  void setProjectJdk(BeeJdk jdk);

  BeeOutputPath setProjectOutput(BeeOutputPath outputPath);

  BeeOutputPath getProjectOutput();

  BeeJdk addJdk(BeeJdk jdk);

  void removeJdk(BeeJdk jdk);

  BeeJdk getJdk(String name);

  BeeJdk[] getJdks();

  void setProjectJdkLevel(String level);

  String getProjectJdkLevel();

  BeePath getProjectDir();

  /**
   * Modules can be added as a ready instance or created from a name.
   */
  BeeModule addModule(BeeModule module);

  BeeModule get(BeeModule id);

  BeeModule addModule(String name);

  void removeModule(BeeModule module);

  BeeModule getModule(String name);

  BeeModule[] getModules();

  /**
   * Global libraries likewise can be added as an instance or by name.
   */
  BeeNamedLibrary addGlobalLibrary(BeeNamedLibrary library);

  BeeNamedLibrary addGlobalLibrary(String name);

  void removeGlobalLibrary(BeeNamedLibrary e);

  BeeNamedLibrary getGlobalLibrary(String name);

  BeeClassPathElement[] getGlobalLibraries();

  LibraryContainer getLibContainer();

  LibraryContainer getGlobalLibContainer();

  LibraryContainer getGlobalLibs();

  BeeProjectSource getSource();

  BeeImportFiles getBeeFiles();

  BeePatternSet getCompilerResources();

  BeeExternalScriptSet getPrebuildSet();

  BeeExternalScriptSet getPostbuildSet();

  /**
   * Exclusion is recorded for an element together with a BeeExcluded pattern, and queried the same
   * way.
   */
  void addExcluded(BeeElementImpl element, BeeExcluded pattern);

  void removeExcluded(BeeElementImpl element, BeeExcluded pattern);

  boolean isExcluded(BeeElementImpl element, BeeExcluded pattern);

  BeeElementImpl getExcludedParent(BeeElementImpl element, BeeExcluded pattern);

  void read(Element element) throws Restorable.ReadError;

  TrackableElement getTrackableRoot();

  BeeClassPathElement[] getAllClasspathElements();

  /**
   * The getDependantFrom overloads find the modules that depend on a classpath element, a module
   * or a jdk.
   */
  BeeModule[] getDependantFrom(BeeClassPathElement element);

  BeeModule[] getDependantFrom(BeeModule module);

  BeeModule[] getDependantFrom(BeeJdk jdk);

  void setImportedMainClasses(String[] mainClasses);

  String[] getImportedMainClasses();

  void setSourceCharset(String charset);

  String getSourceCharset();

  String getName();

  PathFactory getPathFactory();

  /**
   * Lookup and creation of a jdk by name in one call.
   */
  BeeJdk getOrCreateJdk(String name);

  void setBeeFiles(BeeImportFiles beeFiles);
}
