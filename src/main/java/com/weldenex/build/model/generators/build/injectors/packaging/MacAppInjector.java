/*
 * Builds a macOS application bundle and zips it, all from the constructor, which adds one Ant
 * target named create.mac.installer.<targetName> to the Ant project. The target copies the mac.app
 * template into Installers/<targetName>/<product>.app under the work dir and adds an icon. It then
 * copies the build output, minus the Windows launcher, into Contents/Resources/Java and fills the
 * Info.plist tokens from the wasp model. Finally it zips that installers folder together with the
 * maclauncher executable. Ant runs the children in the order they are added, so the copies come
 * before the plist edits and the zip comes last. The zip's path is kept for getZipPath().
 */
package com.weldenex.build.model.generators.build.injectors.packaging;

import com.weldenex.build.model.ant.AntCopy;
import com.weldenex.build.model.ant.AntElement;
import com.weldenex.build.model.ant.AntFileset;
import com.weldenex.build.model.ant.AntReplace;
import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.ant.AntZip;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.build.model.fly.layout.FlyManifest;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.generators.build.GenerationConstants;
import com.weldenex.build.model.wasp.WaspModel;
import com.weldenex.util.StringUtil;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

public class MacAppInjector implements GenerationConstants {
  /**
   * Set in the constructor to the value of the static getZipPath.
   */
  private String myZipPath;

  public MacAppInjector(BuildFacade buildFacade, String targetPath, String targetName, String beanName) {
    // When a bean name is given, the bundle takes its files from that subfolder of the target
    // path.
    String output = targetPath;
    if (beanName != null)
      output += "/" + beanName;

    AntTarget execTarget = buildFacade.createTarget("create.mac.installer." + targetName, false);
    WaspModel wasp = buildFacade.getProject().getWasp();

    String dir = "${build.redist.dir}/templates/mac.app";
    String instFolderPath = "${build.work.dir}/Installers/" + targetName + "/" + wasp.getProductName().getText() + ".app";

    AntCopy copy = new AntCopy.ToDir(instFolderPath);
    copy.addDirFileset(dir);

    execTarget.addChild(copy);

    String path = buildFacade.getTextPathFromProjectDir(wasp.getMac().getIcnsFile().getFile());
    if (StringUtil.isEmpty(path)) {
      path = "${build.redist.dir}/templates/launcher.icns";
    }
    execTarget.addChild(new AntCopy.ToDir(instFolderPath + "/Contents/Resources", PathUtil.normalizePath(path)));

    // The layout is copied from the output folder, while the zip is written to targetPath itself.
    AntCopy copyLayout = new AntCopy.ToDir(instFolderPath + "/Contents/Resources/Java");
    AntFileset sourceSet = copyLayout.addDirFileset(output);
    // Excludes the Windows launcher from the Mac bundle; the path comes without a leading slash,
    // e.g. "bin/App.exe", because fileset patterns are relative to the fileset's directory.
    sourceSet.addExclude(buildFacade.myLauncherGenInjector.getLauncherPath(false));

    execTarget.addChild(copyLayout);

    String plistFile = instFolderPath + "/Contents/Info.plist";

    // Each replace edits Info.plist inside the copied bundle, so these tasks only work after the
    // template copy above.
    execTarget.addChild(new AntReplace.File(plistFile, "#LAUNCHER_NAME#", wasp.getLauncherName().getText()));
    execTarget.addChild(new AntReplace.File(plistFile, "#COPYRIGHT#", wasp.getCopyright().getText()));

    FleaFile icnsFile = wasp.getMac().getIcnsFile().getFile();
    String icnsName = icnsFile.getName();
    // Falls back to the same launcher.icns name as the default icon copied into Resources, so the
    // plist names the file that is actually present.
    if (StringUtil.isEmpty(icnsName)) {
      icnsName = "launcher.icns";
    }

    execTarget.addChild(new AntReplace.File(plistFile, "#ICNS_FILE#", icnsName));

    execTarget.addChild(new AntReplace.File(plistFile, "#PRODUCT_NAME#", wasp.getProductName().getText()));
    execTarget.addChild(new AntReplace.File(plistFile, "#VERSION#", wasp.getVersion().getText()));
    execTarget.addChild(new AntReplace.File(plistFile, "#JAVA_VERSION#", wasp.getJavaVersion().getText()));

    execTarget.addChild(new AntReplace.File(plistFile, "#WORK_DIR#", wasp.getWorkingDir().getText()));

    execTarget.addChild(new AntReplace.File(plistFile, "#VM_PARAMETERS#", wasp.getTotalVmOptionsLine()));

    FlyJar startJarFile = wasp.getStartJarFile();
    if (startJarFile != null) {
      FlyManifest manifest = startJarFile.getManifest();
      execTarget.addChild(new AntReplace.File(plistFile, "#MAINCLASS#", manifest.getMainClass()));

      String classPath = "$JAVAROOT" + wasp.getStartJar().getText();
      // The class path is the start jar under $JAVAROOT, followed by the manifest's class path
      // joined with ":"; the manifest part and its separator are left off when it is empty.
      // Without a start jar, the main class and class path tokens stay unreplaced.
      String wholeClassPath = manifest.getClassPath("$JAVAROOT", ":", false);
      if (!StringUtil.isEmpty(wholeClassPath)) {
        classPath += ":" + wholeClassPath;
      }
      execTarget.addChild(new AntReplace.File(plistFile, "#CLASSPATH#", classPath));
    }

    myZipPath = getZipPath(wasp, targetPath);
    // The zip's base is the whole Installers/<targetName> folder, so the archive holds the
    // <product>.app folder at its root.
    AntZip zip = new AntZip(myZipPath, "${build.work.dir}/Installers/" + targetName + "/");

    // Adds the maclauncher binary at Contents/MacOS/<launcher name> with file mode 755, so it is
    // stored as executable in the archive rather than copied into the bundle on disk.
    AntElement zipfileset = new AntElement("zipfileset");
    zipfileset.setAttribute("file", "${build.redist.dir}/templates/maclauncher");
    zipfileset.setAttribute("filemode", "755");
    zipfileset.setAttribute("fullpath", wasp.getProductName().getText() + "." + "app" + "/Contents/MacOS/" + wasp.getLauncherName().getText());

    zip.addChild(zipfileset);
    execTarget.addChild(zip);
    buildFacade.getAntProject().addChild(execTarget);
  }

  public static String getZipPath(WaspModel wasp, String targetPath) {
    // Static so that callers can work out the zip location from the model alone, e.g. targetPath
    // "dist" and package "MyApp" give "dist/MyApp-Mac.zip".
    return targetPath + "/" + wasp.getPackageFileName().getText() + "-Mac.zip";
  }

  public String getZipPath() {
    return myZipPath;
  }
}
