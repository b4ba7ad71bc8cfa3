/*
 * Adds an Ant target named create.win.launcher that runs a custom launchergeneratortask, which
 * fills in the WinLauncher.exe template to produce the project's Windows launcher under the build
 * work directory. inject() reads the project's wasp model and maps its settings onto task
 * attributes: Java version, splash, icon, start jar, working dir, VM options, JDK-only search and
 * bundled JRE. Optional attributes are left out when their setting is empty or off.
 * getLauncherName and getLauncherPath work out the executable's file name and its place in the
 * output layout, and the Mac and NSIS injectors read getLauncherPath through the facade's
 * myLauncherGenInjector.
 */
package com.weldenex.build.model.generators.build.injectors.packaging;

import com.weldenex.build.model.ant.AntElement;
import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.generators.build.injectors.AbstractInjector;
import com.weldenex.build.model.wasp.WaspModel;
import com.weldenex.util.StringUtil;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

public class LauncherGeneratorInjector extends AbstractInjector {
  public LauncherGeneratorInjector(BuildFacade facade) {
    super(facade);
  }

  @Override
  public void inject() {
    AntTarget createWinlauncher = createTarget("create.win.launcher", true);
    getFacade().unlessDisabled(createWinlauncher, "buildphase-layout");

    // The task name is registered with the facade as an extension declaration so that the element
    // created next, which uses the same name, maps to that task class.
    getFacade().addExtensionDeclaration("launchergeneratortask", "com.weldenex.LauncherGeneratorTask");
    AntElement launcherGenerator = new AntElement("launchergeneratortask");
    launcherGenerator.setAttribute("templatepath", "${build.redist.dir}/templates/WinLauncher.exe");
    WaspModel wasp = getProject().getWasp();
    launcherGenerator.setAttribute("launcherpath", getGeneratedLauncherPath());
    String javaVersion = wasp.getJavaVersion().getText();
    if (!StringUtil.isEmpty(javaVersion)) {
      launcherGenerator.setAttribute("javaversion", PathUtil.normalizePath(javaVersion));
    }

    String splashPath = getFacade().getTextPathFromProjectDir(wasp.getSplash().getFile());
    if (!StringUtil.isEmpty(splashPath)) {
      launcherGenerator.setAttribute("splashpath", PathUtil.normalizePath(splashPath));
      // The stored splash time is divided by 1000 before it is written as splashtimeout, and both
      // splash attributes are set only when a splash file path exists.
      launcherGenerator.setAttribute("splashtimeout", "" + wasp.getSpashTime().getValue() / 1000);
    }

    FleaFile icoFile = wasp.getWindows().getIcoFile().getFile();
    String icoPath = getFacade().getTextPathFromProjectDir(icoFile);
    // Without a project icon the template launcher.ico from the redist directory is used, so
    // iconpath is set in every case.
    if (StringUtil.isEmpty(icoPath)) {
      icoPath = "${build.redist.dir}/templates/launcher.ico";
    }
    launcherGenerator.setAttribute("iconpath", PathUtil.normalizePath(icoPath));

    FlyJar startJarFile = wasp.getStartJarFile();
    if (startJarFile != null) {
      // An empty working dir is treated as the root "/", so the jar's relative path is then
      // measured from the top of the layout.
      String workDirText = wasp.getWorkingDir().isEmpty() ? "/" : wasp.getWorkingDir().getText();
      String relativePath = PathUtil.getRelativePath(workDirText, startJarFile.getFilePath());

      launcherGenerator.setAttribute("startjar", new FleaFile(startJarFile.getFilePath()).getName());
      // startjar gets only the jar's file name, while WorkDir is the parent folder of the jar's
      // path relative to the working dir; when that relative path has no parent, WorkDir is
      // omitted.
      FleaFile parentFile = new FleaFile(relativePath).getParentFleaFile();
      if (parentFile != null) {
        launcherGenerator.setAttribute("WorkDir", parentFile.getNormalizedPath());
      }
    }
    launcherGenerator.setAttribute("VmParameters", wasp.getTotalVmOptionsLine());

    boolean isJdkOnly = wasp.isRunUnderJdk().isSelected();
    if (isJdkOnly) {
      launcherGenerator.setAttribute("searchJdkOnly", "true");
    }

    if (wasp.getWindows().isJreBundled().isSelected()) {
      String workingDir = wasp.getWorkingDir().getText();
      if ("/".equals(workingDir)) {
        workingDir = "";
      }
      String launcherPath = "";
      if (!StringUtil.isEmpty(workingDir)) {
        launcherPath = workingDir;
      }
      // Builds the same string that getLauncherPath(true) returns, so that the directory depth of
      // the launcher can be counted.
      if (launcherPath.length() != 0) launcherPath += "/";
      else launcherPath = "/";
      launcherPath += getLauncherName();
      // Counts the folders above the launcher, e.g. working dir "bin" and launcher "App.exe" give
      // "/bin/App.exe", which splits into 3 parts, so count is 1 and the path becomes
      // "..\jre\bin\javaw.exe"; with no working dir, "/App.exe" splits into 2 parts, so count is 0
      // and the path is "jre\bin\javaw.exe".
      int count = (launcherPath.startsWith("/") ? launcherPath : "/" + launcherPath).split("/").length - 2;
      String jrePath = "";
      for (int i = 0; i < count; i++)
        jrePath += "..\\";
      jrePath += "jre\\bin\\javaw.exe";
      launcherGenerator.setAttribute("jrebundlepath", jrePath);
    }

    createWinlauncher.addChild(launcherGenerator);
    addTarget(createWinlauncher);
  }

  public String getGeneratedLauncherPath() {
    // The launcher is generated in the build work dir, not in the output layout.
    return "${build.work.dir}/" + getLauncherName();
  }

  public String getLauncherName() {
    // Only a null name falls back to "WinLauncher"; an empty name is kept, so the result is just
    // ".exe".
    String launcherName = getProject().getWasp().getLauncherName().getText();
    if (launcherName == null) {
      launcherName = "WinLauncher";
    }
    return launcherName + ".exe";
  }

  public String getLauncherPath(boolean startWithSlash) {
    // Example with launcher "App.exe": a working dir of "/" or empty gives "/App.exe", or
    // "App.exe" when startWithSlash is false; a working dir of "bin" gives "bin/App.exe" either
    // way, because the flag only strips an existing slash and never adds one.
    String workingDir = myFacade.getProject().getWasp().getWorkingDir().getText();
    if ("/".equals(workingDir)) {
      workingDir = "";
    }
    String launcherPath = "";
    if (!StringUtil.isEmpty(workingDir)) {
      launcherPath = workingDir;
    }
    if (launcherPath.length() != 0) launcherPath += "/";
    else launcherPath = "/";
    launcherPath += getLauncherName();

    if (!startWithSlash && launcherPath.startsWith("/")) {
      launcherPath = launcherPath.substring(1, launcherPath.length());
    }
    return launcherPath;
  }
}
