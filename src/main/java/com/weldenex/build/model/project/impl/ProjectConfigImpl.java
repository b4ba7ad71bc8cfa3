/*
 * Holds one project's build settings as the concrete ProjectConfig. Most settings are
 * BooleanElement or FileElement children created with this config as owner, with defaults set at
 * construction; the fork flag and heap size are plain fields. Reading and writing go through an
 * XStreamRestore bound to this object under the "config" tag. Outside unit tests, callers change
 * settings through a proxy from getChangeFacade, while the setters here change state directly.
 */
package com.weldenex.build.model.project.impl;

import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.build.model.project.ProjectConfig;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.primitives.BooleanElement;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.PrimitiveElementsContainer;
import com.weldenex.platform.model.util.PropertyHolderProxy;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.model.xml.RestorableElement;
import com.weldenex.platform.model.xml.XStreamRestore;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.Serializable;

import org.jdom.Element;

public class ProjectConfigImpl extends BuildElementImpl
    implements RestorableElement, ProjectConfig.ChangeFacade, Serializable {

  /**
   * Public, static and not final, so it can be reassigned at runtime.
   */
  public static String DefaultJdkVersion = "1.5";

  /**
   * In this class, fork and memoryMaximumSize are the only instance fields not marked transient,
   * so they are what Java serialization keeps. By default compilation forks, with a heap value of
   * 512, the same number getDefaultXmx returns.
   */
  private boolean fork = true;
  private int memoryMaximumSize = 512;

  /**
   * Transient, like the other element fields below; each element receives this config as its
   * owner.
   */
  private transient FileElement myBuildFile = new FileElement(this, "buildFile", "Build file", false, true);
  private transient FileElement myBuildOutputDirectory = new FileElement(this, "buildOutputDirectory", "Build output directory", false, true);
  private transient FileElement myBuildTempDirectory = new FileElement(this, "buildTempDirectory", "Build temp directory", false, true);

  private transient BooleanElement myUseJavac2 = new BooleanElement(this, "useJavac2", "Use Javac2");

  /**
   * Source-folder existence checks, installer compression and honoring dependencies start
   * selected, and configured output paths start unselected. Javac2 and the empty-folder check are
   * not given a value, so they keep BooleanElement's default.
   */
  private transient BooleanElement myCheckSourceRootsForExistance = new BooleanElement(
    this, "checkSourceRootsForExistance", "Check source folders for existance").setSelected(true);

  private transient BooleanElement myCheckIfThereIsFilesInSourceRoot = new BooleanElement(
    this, "checkIfThereIsFilesInSourceRoot", "Check for empty source folders");

  private transient BooleanElement myInstallerCompressorSet = new BooleanElement(
    this, "installerCompressorSet", "Use compression in the installer").setSelected(true);

  private transient BooleanElement myHonorDepsInCompile = new BooleanElement(
    this, "honorDepsOnCompile", "Compile only modules included to the layout").setSelected(true);

  private transient BooleanElement myUseConfiguredOutputs = new BooleanElement(
    this, "useConfiguredOutputPaths", "Use IDE output paths for compliation").setSelected(false);

  private transient XStreamRestore myXStream = new XStreamRestore("config", this, true);

  private transient ProjectConfig.ChangeFacade myChangeFacade;
  private transient PrimitiveElementsContainer myPrimitives;

  /**
   * Attaches to the project before building the proxy and the primitives container, both of which
   * receive this object.
   */
  public ProjectConfigImpl(BuildProject buildProject) {
    attachTo(buildProject);
    myChangeFacade = (ChangeFacade)new PropertyHolderProxy(this, ChangeFacade.class).getChangeFacade();
    myPrimitives = new PrimitiveElementsContainer(this);
  }

  public void setUseJavac2(boolean useJavac2) {
    myUseJavac2.setSelected(useJavac2);
  }

  public BooleanElement useJavac2() {
    return myUseJavac2;
  }

  /**
   * Stored as given with no range check, and returned as is by getCompileXmx.
   */
  public void setCompileXmx(int memoryMaximumSize) {
    this.memoryMaximumSize = memoryMaximumSize;
  }

  public void setCheckSourceRootsForExistance(boolean check) {
    myCheckSourceRootsForExistance.setSelected(check);
  }

  public void setInstallerCompressor(boolean isSet) {
    myInstallerCompressorSet.setSelected(isSet);
  }

  public void setCheckIfThereIsFilesInSourceRoot(boolean check) {
    myCheckIfThereIsFilesInSourceRoot.setSelected(check);
  }

  public BooleanElement isHonorDependenciesOnCompile() {
    return myHonorDepsInCompile;
  }

  public BooleanElement isUseConfiguredOutputPaths() {
    return myUseConfiguredOutputs;
  }

  public int getCompileXmx() {
    return memoryMaximumSize;
  }

  public boolean isForkedCompile() {
    return fork;
  }

  public void setForkedCompile(boolean isFork) {
    this.fork = isFork;
  }

  public FleaFile getProjectDir() {
    return getBuildProject().getProjectDir();
  }

  public FileElement getBuildFile() {
    return myBuildFile;
  }

  public FileElement getBuildOutputDirectory() {
    return myBuildOutputDirectory;
  }

  public FileElement getBuildTempDirectory() {
    return myBuildTempDirectory;
  }

  /**
   * Writing and reading XML are both delegated entirely to myXStream.
   */
  public void write(org.jdom.Element target) throws Restorable.WriteError {
    myXStream.write(target);
  }

  public void read(Element source) throws Restorable.ReadError {
    myXStream.read(source);
  }

  /**
   * In unit-testing mode callers get this object itself, so their changes bypass the proxy;
   * otherwise they get the PropertyHolderProxy built in the constructor.
   */
  public ChangeFacade getChangeFacade() {
    if (RuntimeInfo.isUnitTestingMode()) {
      return this;
    }
    else {
      return myChangeFacade;
    }
  }

  public int getDefaultXmx() {
    return 512;
  }

  public String getPathID() {
    return null;
  }

  /**
   * The children are exactly what the primitives container adds to a fresh ChildrenInfo.
   */
  public ChildrenInfo getChildrenInfo() {
    ChildrenInfo info = new ChildrenInfo();
    getPrimitives().addAll(info);
    return info;
  }

  public FleaFile getWorkspaceFile() {
    return getBuildAuxFile(".workspace");
  }

  public FleaFile getRedistFile() {
    return getBuildAuxFile(".zip");
  }

  public BooleanElement checkSourceRootsForExistance() {
    return myCheckSourceRootsForExistance;
  }

  public BooleanElement checkIfThereIsFilesInSourceRoot() {
    return myCheckIfThereIsFilesInSourceRoot;
  }

  public BooleanElement isInstallerCompressorSet() {
    return myInstallerCompressorSet;
  }

  public PrimitiveElementsContainer getPrimitives() {
    return myPrimitives;
  }

  /**
   * Derives a sibling of the build file from its name without extension, then ".xml", then ext, so
   * "app.ant" with ".zip" becomes "app.xml.zip" in the same folder. Returns a FleaFile.Invalid
   * when the build file is not valid.
   */
  private FleaFile getBuildAuxFile(String ext) {
    if (!getBuildFile().getFile().isValid()) return new FleaFile.Invalid();

    FleaFile buildFile = getBuildFile().getFile();
    FleaFile buildDir = getBuildFile().getFile().getParentFleaFile();
    return new FleaFile(buildDir, PathUtil.getNameWithoutExtension(buildFile.getName()) + ".xml" + ext);
  }

  /**
   * A BuildVisitor gets visitProjectSettings for this config and, when recursive, is passed on to
   * the primitive children; any other visitor is handled by the inherited accept.
   */
  public void accept(TreeElementVisitor visitor, boolean recursive) {
    if (visitor instanceof BuildVisitor) {
      BuildVisitor buildVisitor = (BuildVisitor)visitor;
      buildVisitor.visitProjectSettings(this);
      if (recursive) myPrimitives.accept(buildVisitor, recursive);
    }
    else super.accept(visitor, recursive);
  }
}
