/*
 * Builds the project's redistributable zip archive. executeSave deletes any existing archive at
 * the configured redist path, then fills a tools/ folder from getRedistJars and a templates/
 * folder with installer and launcher files from the templates directory. getRedistJars pairs each
 * tool jar with its entry name. Its first jar comes from getRedistJar: in production mode that is
 * a prebuilt jar under the tools directory, and otherwise writeRedistJar packs it fresh from the
 * dev class folders. getRedistJars is public and static, so it can be called without saving
 * anything.
 */
package com.weldenex.build.model.generators.redist;

import com.weldenex.build.application.BuildDeskPath;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.ProjectFile;
import com.weldenex.log.Logger;
import com.weldenex.platform.save.CannotSaveException;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.zip.Zip;
import com.weldenex.vfs.FleaFile;

import java.io.File;

public class RedistFile extends ProjectFile.Impl {
  private static final Logger LOG = Logger.getInstance(RedistFile.class.getName());
  /**
   * Same file name for the prebuilt production jar and for the one writeRedistJar assembles in dev
   * mode.
   */
  private static final String BD_ANT_EXT = "bd-ant-extensions.jar";

  public RedistFile(BuildProject project) {
    // The base class gets the configured redist file, and executeSave reads that same config path
    // again to locate the archive.
    super(project, project.getConfig().getRedistFile());
  }
  public void executeSave() throws CannotSaveException {
    File ioZip = getProject().getConfig().getRedistFile().asIoFile();
    // An old archive must go before a new one is built; if it exists and cannot be deleted, saving
    // fails before any Zip is created.
    if (ioZip.exists() && !ioZip.delete()) throw new CannotSaveException("Cannot write to:" + ioZip.getAbsolutePath());

    Zip zip = new Zip(ioZip);
    zip.addEntry("tools/");
    // Each jar is stored under its own entry name, e.g. "tools/proguard.jar", whatever its path on
    // disk.
    RedistJar[] jars = getRedistJars();
    for (int i = 0; i < jars.length; i++) {
      RedistJar each = jars[i];
      zip.addFile(each.getZipEntry(), each.getFile());
    }
    zip.addEntry("templates/");
    zip.addFile("templates/installer.nsi", new File(BuildDeskPath.getTemplatesDir().asIoFile(), "installer.nsi"));
    boolean demo = getProject().getApplication().isDemoMode();
    // The launcher executable comes from a class-path resource; demo mode picks a different
    // resource, but both land under the entry templates/WinLauncher.exe.
    String resName = demo ? "/com/weldenex/build/wln.png" : "/com/weldenex/build/wl.png";
    zip.addFileStream("templates/WinLauncher.exe", getClass().getResource(resName));
    zip.addFile("templates/Desktop.ini", new File(BuildDeskPath.getTemplatesDir().asIoFile(), "Desktop.ini"));
    zip.addFile("templates/ConfirmDeleteUserData.ini", new File(BuildDeskPath.getTemplatesDir().asIoFile(), "ConfirmDeleteUserData.ini"));
    zip.addFile("templates/license.template", new File(BuildDeskPath.getTemplatesDir().asIoFile(), "license.template"));
    zip.addFile("templates/mac.app", new File(BuildDeskPath.getTemplatesDir().asIoFile(), "mac.app"));
    zip.addFile("templates/maclauncher", new File(BuildDeskPath.getTemplatesDir().asIoFile(), "maclauncher"));
    zip.addFile("templates/launcher.icns", new File(BuildDeskPath.getTemplatesDir().asIoFile(), "launcher.icns"));
    zip.addFile("templates/launcher.ico", new File(BuildDeskPath.getTemplatesDir().asIoFile(), "launcher.ico"));
    zip.addFile("templates/white_pixel.bmp", new File(BuildDeskPath.getTemplatesDir().asIoFile(), "white_pixel.bmp"));
    zip.addFile("templates/installer.ico", new File(BuildDeskPath.getTemplatesDir().asIoFile(), "installer.ico"));
    zip.addFile("templates/uninstaller.ico", new File(BuildDeskPath.getTemplatesDir().asIoFile(), "uninstaller.ico"));

    zip.write();
  }



  /**
   * Returns eight jars, with the ant extensions jar first; if getRedistJar throws
   * CannotSaveException, the error is logged and an empty array is returned, so executeSave then
   * writes a tools/ folder with no jars.
   */
  public static RedistJar[] getRedistJars() {
    try {
      // ProGuard sits at "proguard/lib/proguard.jar" under the tools dir in dev mode and at
      // "proguard/proguard.jar" otherwise; either way its entry is tools/proguard.jar.
      String proguardPath = RuntimeInfo.isDevMode() ? "proguard/lib/proguard.jar" : "proguard/proguard.jar";

    // In non-production mode this builds the jar, so it can throw CannotSaveException into the
    // catch below.
    FleaFile redistJar = getRedistJar();
    File toolsDir = BuildDeskPath.getToolsDir().asIoFile();
    return new RedistJar[]{
                new RedistJar("tools/" + redistJar.getName(), redistJar.asIoFile()),
                new RedistJar("tools/proguard.jar", new File(toolsDir, proguardPath)),
                new RedistJar("tools/javac2.jar", new File(toolsDir, "javac2.jar")),
                new RedistJar("tools/forms_rt.jar", new File(toolsDir, "forms_rt.jar")),
                new RedistJar("tools/jgoodies-forms.jar", new File(toolsDir, "jgoodies-forms.jar")),
                new RedistJar("tools/asm.jar", new File(toolsDir, "asm.jar")),
                new RedistJar("tools/asm-commons.jar", new File(toolsDir, "asm-commons.jar")),
                new RedistJar("tools/jdom.jar", new File(toolsDir, "jdom.jar"))
              };
    } catch (CannotSaveException e) {
      LOG.error(e);
      return  new RedistJar[0];
    }
  }

  private static FleaFile getRedistJar() throws CannotSaveException {
    FleaFile result;
    if (RuntimeInfo.isProductionMode()) {
      // In production nothing is built; the jar is expected to exist already in the bd-ant
      // subfolder of the tools directory.
      result = new FleaFile(BuildDeskPath.getToolsDir() + "/bd-ant", BD_ANT_EXT);
    } else {
      result = writeRedistJar();
    }
    // With assertions enabled, a missing jar fails here with its path as the message; without them
    // the result is returned as is.
    assert result.exists() : result.getAbsolutePath();
    return result;
  }

  /**
   * Packs the contents of four dev class folders into bd-ant-extensions.jar at the root of the dev
   * classes directory, then returns that file.
   */
  private static FleaFile writeRedistJar() throws CannotSaveException {
    File classesRoot = BuildDeskPath.getDevClassesDir().asIoFile();
    FleaFile bdAnt = new FleaFile(classesRoot, BD_ANT_EXT);
    assert !bdAnt.exists() || bdAnt.delete();
    Zip zip = new Zip(bdAnt.asIoFile(), true);
    // The empty prefix puts each folder's contents at the archive root, so paths inside the jar
    // start at the package level.
    zip.addDirContents("", new File(classesRoot, "build-redist"));
    zip.addDirContents("", new File(classesRoot, "build-redist-private"));
    zip.addDirContents("", new File(classesRoot, "launcher-generator"));
    zip.addDirContents("", new File(classesRoot, "platform-utils"));
    zip.write();

    return bdAnt;
  }
}
