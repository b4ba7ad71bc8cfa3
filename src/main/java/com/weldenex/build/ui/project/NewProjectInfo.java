/*
 * Holds the settings of one project import or creation choice: dialog texts, a file filter, icon,
 * selection type and file hint fixed by the full constructor, plus the project name, directory,
 * build path and import files filled in later through setters. getPathInfo packs the import files,
 * directory and name into a ProjectInfo. configureProject writes a set of default build and
 * packaging values into a BuildProject. The setters must run before these two calls, since both
 * read the current field values.
 */
package com.weldenex.build.ui.project;

import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.build.model.bee.impl.BeeImportFilesImpl;
import com.weldenex.build.model.bee.importer.DependencyModel;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.ProjectConfig;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.build.model.target.BuildTarget;
import com.weldenex.build.model.wasp.WaspMac;
import com.weldenex.build.model.wasp.WaspModel;
import com.weldenex.util.StringUtil;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import javax.swing.filechooser.FileFilter;

public final class NewProjectInfo {
  private String myTitle;
  private String myHeader;
  private String myPathString;
  private FileFilter myFilter;
  private String myIconPath;
  private int mySelectionType;
  /**
   * Starts with a fresh BeeImportFilesImpl so getPathInfo has import files even when no setter
   * ran; setImportFiles and setImportPath both replace it.
   */
  private BeeImportFiles myImportFiles = new BeeImportFilesImpl();
  /**
   * Name, directory and both paths start empty rather than null, so the no-argument constructor
   * yields usable strings.
   */
  private String myProjectName = "";
  private String myProjectDir = "";
  private String myBuildPath = "";
  private String myBdpPath = "";
  /**
   * Defaults to true for the no-argument constructor; the full constructor overrides it.
   */
  private boolean myImportedBee = true;
  private FileHint myFileHint;
  private boolean myManyImportPaths;
  private DependencyModel myDependencyModel;
  private String myMainImportPath;
  private String myName;

  public NewProjectInfo() {
  }

  public NewProjectInfo(String name, String title, String header, String pathString, FileFilter filter,
                        String iconPath, int selectionType, FileHint fileHint, boolean manyImportPaths,
                        DependencyModel dependencyModel, boolean importedBee) {
    myTitle = title;
    myHeader = header;
    myPathString = pathString;
    myFilter = filter;
    myIconPath = iconPath;
    mySelectionType = selectionType;
    myFileHint = fileHint;
    myManyImportPaths = manyImportPaths;
    myDependencyModel = dependencyModel;
    myImportedBee = importedBee;
    myName = name;
  }

  public String getWindowTitle() {
    return myTitle;
  }

  public String getHeader() {
    return myHeader;
  }

  public String getPathText() {
    return myPathString;
  }

  public FileFilter getFilter() {
    return myFilter;
  }

  public int getImportSelectionType() {
    return mySelectionType;
  }

  public String getIconPath() {
    return myIconPath;
  }

  public BeeImportFiles getImportFiles() {
    return myImportFiles;
  }

  public void setImportFiles(BeeImportFiles importFiles) {
    myImportFiles = importFiles;
  }

  public String getProjectName() {
    return myProjectName;
  }

  public void setProjectName(String projectName) {
    myProjectName = projectName;
  }

  public String getProjectPath() {
    return myProjectDir;
  }

  public void setProjectPath(String projectDir) {
    myProjectDir = projectDir;
  }

  public String getBuildPath() {
    return myBuildPath;
  }

  public void setBuildPath(String buildPath) {
    myBuildPath = buildPath;
  }

  public void setBpdPath(String path) {
    myBdpPath = path;
  }

  /**
   * Derives the product name from the bee name: lowercased for file names, then with its first
   * letter uppercased, so a bee named MyApp gives myapp and Myapp. The build path must be set
   * first, since the output tree is placed beside the build file.
   */
  public void configureProject(BuildProject project) {
    ProjectConfig.ChangeFacade config = project.getConfig().getChangeFacade();
    String productFileName = project.getBee().getName().toLowerCase();
    String productName = StringUtil.firstLetterToUpperCase(productFileName);
    FleaFile buildPath = new FleaFile(getBuildPath());
    FleaFile buildDir = buildPath.getParentFleaFile();
    config.getBuildFile().setFile(buildPath);
    // Picks a name based on dist that is unique in the build file's folder, so an existing dist is
    // not reused; tmp and build then sit under it.
    FleaFile dist = new FleaFile(PathUtil.generateUniqueFileName("dist", buildDir.getAbsolutePath(), ""));
    config.getBuildTempDirectory().setFile(new FleaFile(dist, "tmp"));
    config.getBuildOutputDirectory().setFile(new FleaFile(dist, "build"));
    config.setUseJavac2(true);
    config.setForkedCompile(true);
    config.setCompileXmx(512);
    WaspModel wasp = project.getWasp();
    wasp.getProductName().setText(productName);
    WaspMac waspMac = wasp.getMac();
    waspMac.getApplicationDockName().setText(productName);
    waspMac.isScreenMenu().setSelected(true);
    String company = productName + "Team";
    wasp.getManufacturer().setText(company);
    wasp.getCopyright().setText("Copyright " + company + " (c) 2006");
    wasp.getVersion().setText("1.0");
    wasp.getLauncherName().setText(productFileName);
    wasp.getPackageFileName().setText(productFileName + "-1.0");
    wasp.getJavaVersion().setText("1.4+");
    wasp.getSpashTime().setValue(2000);
    // Adds a Release target that leaves tests out and builds distributions.
    BuildTarget release = project.getTargetModel().addTarget("Release");
    release.getChangeFacade().setIncludeTests(false);
    release.getChangeFacade().setBuildDistributions(true);
    release.getChangeFacade().setObfuscate(true);
  }

  public boolean isImportedBee() {
    return myImportedBee;
  }

  /**
   * Returns this so the call can be chained after construction.
   */
  public NewProjectInfo setImportedBee(boolean importedBee) {
    myImportedBee = importedBee;
    return this;
  }

  public String getBdpPath() {
    return myBdpPath;
  }

  public ProjectInfo getPathInfo() {
    return new ProjectInfo(myImportFiles, new FleaFile(getProjectPath()), getProjectName());
  }

  public FileHint getFileHint() {
    return myFileHint;
  }

  public boolean isManyImportsPaths() {
    return myManyImportPaths;
  }

  public DependencyModel getDependencyModel() {
    return myDependencyModel;
  }

  public void setImportPath(BeeImportFiles importFiles) {
    myImportFiles = importFiles;
  }

  public String getImportName() {
    return myName;
  }

}
