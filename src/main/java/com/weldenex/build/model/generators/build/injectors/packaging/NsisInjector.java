/*
 * Builds a Windows installer through NSIS as two Ant targets, both added to the Ant project by the
 * constructor. create.win.installer.<targetName> runs only when is.windows is set. It can prepare
 * a bundled JRE, then puts fresh NSIS template files in Templates/<targetName> and calls
 * create.installer.prepare.template.<targetName>, passing the .nsi path as nsis.template.name.
 * That second target, built by prepareTemplate, replaces tokens in the .nsi with project settings
 * and file lists, then runs makensis on it. The bundle flag selects the "-Jre" installer name and
 * adds the JRE files; prepareTemplate also records the installer path returned by
 * getInstallerPath().
 */
package com.weldenex.build.model.generators.build.injectors.packaging;

import com.weldenex.build.model.ant.AntAvailable;
import com.weldenex.build.model.ant.AntCall;
import com.weldenex.build.model.ant.AntCopy;
import com.weldenex.build.model.ant.AntDelete;
import com.weldenex.build.model.ant.AntExec;
import com.weldenex.build.model.ant.AntInnerCall;
import com.weldenex.build.model.ant.AntReplace;
import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.generators.build.GenerationConstants;
import com.weldenex.build.model.wasp.WaspModel;
import com.weldenex.util.StringUtil;
import com.weldenex.vfs.FleaFile;

import java.util.ArrayList;
import java.util.Collections;

public class NsisInjector implements GenerationConstants {
  private BuildFacade myBuildFacade;
  /**
   * Set during construction by prepareTemplate.
   */
  private String myInstallerPath;
  /**
   * When true the installer is named with "-Jre" and packs the work dir's jre folder.
   */
  private boolean myBundle = false;

  public NsisInjector(BuildFacade buildFacade, String targetPath, String targetName, String beanName, boolean bundle) {
    myBundle = bundle;
    String output = targetPath;
    if (beanName != null)
      output += "/" + beanName;

    myBuildFacade = buildFacade;

    AntTarget execTarget = buildFacade.createTarget("create.win.installer." + targetName, false);
    // Ant skips this whole target unless the is.windows property is defined.
    execTarget.setIf("is.windows");

    if (myBundle) {
      execTarget.addChild(new AntAvailable.Dir("jre.available", "${build.work.dir}/jre"));
      execTarget.addChild(new AntInnerCall("prepare.jre.bundle"));
    }

    String directory = "${build.work.dir}/Templates/" + targetName;
    // The folder is deleted before copying so that each run starts from untouched templates; the
    // replace steps edit the copies in place, so a copy left from an earlier run would no longer
    // contain the tokens.
    execTarget.addChild(new AntDelete(directory));
    execTarget.addChild(new AntCopy.ToDir(directory, "${build.redist.dir}/templates/installer.nsi"));
    execTarget.addChild(new AntCopy.ToDir(directory, "${build.redist.dir}/templates/Desktop.ini"));
    execTarget.addChild(new AntCopy.ToDir(directory, "${build.redist.dir}/templates/ConfirmDeleteUserData.ini"));
    // This name must match the target created in prepareTemplate, and the parameter supplies the
    // value for ${nsis.template.name} there.
    AntCall callInstaller = new AntCall("create.installer.prepare.template." + targetName);
    callInstaller.addParam("nsis.template.name", directory + "/installer.nsi");
    execTarget.addChild(callInstaller);
    prepareTemplate(targetName, targetPath, output);
    myBuildFacade.getAntProject().addChild(execTarget);
  }

  public String getInstallerPath() {
    return myInstallerPath;
  }

  public static String getInstallerPath(WaspModel wasp, String targetPath, boolean bundle) {
    // E.g. package "MyApp" gives "<targetPath>/MyApp-Jre.exe" with a bundle and
    // "<targetPath>/MyApp.exe" without one.
    if (bundle) {
      return targetPath + "/" + wasp.getPackageFileName().getText() + "-Jre.exe";
    }
    return targetPath + "/" + wasp.getPackageFileName().getText() + ".exe";
  }

  private void prepareTemplate(String targetName, String installerDir, String output) {
    // This stays a literal Ant property reference; Ant resolves it at run time from the antcall
    // parameter, so this target only works when reached through that call.
    final String nsiTemplate = "${nsis.template.name}";
    AntTarget target = myBuildFacade.createTarget("create.installer.prepare.template." + targetName, false);
    myBuildFacade.getAntProject().addChild(target);

    WaspModel wasp = myBuildFacade.getProject().getWasp();
    setNSIParameter(target, nsiTemplate, "#OUTPUT_DIR#", installerDir);
    setNSIParameter(target, nsiTemplate, "#BINARIES_LOCATION#", output);
    if (myBundle) {
      myInstallerPath = getInstallerPath(wasp, installerDir, true);
      setNSIParameter(target, nsiTemplate, "#PACKAGE_NAME#", wasp.getPackageFileName().getText() + "-Jre");
      // Tokens that start with ";" are replaced only when their feature applies, and since ";"
      // starts an NSIS comment, removing such a token is what can make a template line take
      // effect.
      setNSIParameter(target, nsiTemplate, ";#GENERATE_CACHE#", "");
    }
    else {
      myInstallerPath = getInstallerPath(wasp, installerDir, false);
      setNSIParameter(target, nsiTemplate, "#PACKAGE_NAME#", wasp.getPackageFileName().getText());
    }

    setNSIParameter(target, nsiTemplate, "#PRODUCT_NAME#", wasp.getProductName().getText());
    setNSIParameter(target, nsiTemplate, "#VERSION#", wasp.getVersion().getText());
    setNSIParameter(target, nsiTemplate, "#MANUFACTURER#", wasp.getManufacturer().getText());
    setNSIParameter(target, nsiTemplate, "#COPYRIGHT#", wasp.getCopyright().getText());

    // The compressor line is switched on from the project config, not from the wasp model.
    if (myBuildFacade.getProject().getConfig().isInstallerCompressorSet().isSelected())
      setNSIParameter(target, nsiTemplate, ";#SetCompressor#", "");

    FleaFile installerImageHeaderFile = wasp.getWindows().getInstallerImageHeader().getFile();
    String imagePath = myBuildFacade.getTextPathFromProjectDir(installerImageHeaderFile);
    imagePath = "${build.redist.dir}/templates/white_pixel.bmp";
    if (!StringUtil.isEmpty(imagePath)) {
      setNSIParameter(target, nsiTemplate, ";#HEADER_IMAGE_COMMENT#", "");
      setNSIParameter(target, nsiTemplate, "#HEADER_IMAGE#", imagePath.replace('/', '\\'));
    }

    FleaFile installerIco = wasp.getWindows().getInstallerIco().getFile();
    String installerIcoPath = myBuildFacade.getTextPathFromProjectDir(installerIco);
    // Both icons fall back to template icons, so the icon lines are always enabled below.
    if (StringUtil.isEmpty(installerIcoPath)) {
      installerIcoPath = "${build.redist.dir}/templates/installer.ico";
    }

    FleaFile uninstallerIco = wasp.getWindows().getUninstallerIco().getFile();
    String uninstallerIcoPath = myBuildFacade.getTextPathFromProjectDir(uninstallerIco);
    if (StringUtil.isEmpty(uninstallerIcoPath)) {
      uninstallerIcoPath = "${build.redist.dir}/templates/uninstaller.ico";
    }

    setNSIParameter(target, nsiTemplate, ";#ICON_FOR_INSTALLER_COMMENT#", "");
    // Paths are given backslashes because the installer script is for Windows.
    setNSIParameter(target, nsiTemplate, "#ICON_FOR_INSTALLER#", installerIcoPath.replace('/', '\\'));

    setNSIParameter(target, nsiTemplate, ";#ICON_FOR_UNINSTALLER_COMMENT#", "");
    setNSIParameter(target, nsiTemplate, "#ICON_FOR_UNINSTALLER#", uninstallerIcoPath.replace('/', '\\'));


    if (wasp.getWindows().isCustomPostinstall().isSelected()) {
      String code = wasp.getWindows().getCustomPostinstallCode().getText();
      // Here the custom code takes the place of the marker itself instead of switching on a line.
      setNSIParameter(target, nsiTemplate, ";#INSTALLER_CUSTOM_CODE#", code);
    }

    String postInstallCmd = wasp.getWindows().getPostInstallExecCommand().getText();
    // Only a null command skips this; an empty command still enables the post-install line.
    if (postInstallCmd != null) {
      setNSIParameter(target, nsiTemplate, ";#POST_INSTALL_EXEC_COMMENT#", "");
      setNSIParameter(target, nsiTemplate, "#POST_INSTALL_EXEC#", postInstallCmd);
    }

    String postUninstallCmd = wasp.getWindows().getPostUninstallExecCommand().getText();
    if (postUninstallCmd != null) {
      setNSIParameter(target, nsiTemplate, ";#POST_UNINSTALL_EXEC_COMMENT#", "");
      setNSIParameter(target, nsiTemplate, "#POST_UNINSTALL_EXEC#", postUninstallCmd);
    }


    if (wasp.getWindows().isCustomCleanup().isSelected()) {
      setNSIParameter(target, nsiTemplate, ";#CONFIRM_DELETE_USER_DATA_COMMENT#", "");
      String confirmText = wasp.getWindows().getCustomCleanupCaption().getText();
      // An empty caption is replaced with the default text shown in the delete-data prompt.
      if (StringUtil.isEmpty(confirmText)) {
        confirmText = "Delete application data";
      }
      setNSIParameter(target, nsiTemplate, "#CONFIRM_DELETE_USER_DATA_TEXT#", confirmText);

      String code = wasp.getWindows().getCustomCleanupCode().getText();
      setNSIParameter(target, nsiTemplate, ";#DELETE_USER_DATA_CODE_COMMENT#", code);
    }

    // "/" counts as no working dir; the result is only used further down to decide whether the
    // launcher must be listed on its own.
    String workingDir = wasp.getWorkingDir().getText();
    if ("/".equals(workingDir)) {
      workingDir = "";
    }

    // E.g. "/App.exe" becomes "\App.exe" with no working dir, and "bin/App.exe" becomes
    // "bin\App.exe" with one.
    String launcherPath = myBuildFacade.myLauncherGenInjector.getLauncherPath(true);
    launcherPath = launcherPath.replace('/', '\\');
    setNSIParameter(target, nsiTemplate, "#LAUNCHER_PATH#", launcherPath);


    String licensePath = myBuildFacade.getTextPathFromProjectDir(wasp.getEULA().getFile());
    if (!StringUtil.isEmpty(licensePath)) {
      setNSIParameter(target, nsiTemplate, ";#LICENSE_FILE_COMMENT#", "");
      setNSIParameter(target, nsiTemplate, "#LICENSE_FILE#", licensePath.replace('/', '\\'));
    }
    StringBuffer buffer = new StringBuffer();

    // The paths are copied and sorted so that the File lines come out in a stable order; each
    // element is cast to String, so the collection must hold strings.
    ArrayList toInstaller = new ArrayList(myBuildFacade.getAntProject().getFilesToInstaller());
    Collections.sort(toInstaller);
    for (int i = 0; i < toInstaller.size(); i++) {
      String path = (String)toInstaller.get(i);
      // E.g. path "lib" yields File /nonfatal /r "${BINARIES_LOCATION}\lib".
      buffer.append("File /nonfatal /r \"${BINARIES_LOCATION}\\").append(path).append("\"\n");
    }
    // With no working dir the launcher path already starts with "\", so it is appended directly,
    // e.g. "${BINARIES_LOCATION}\App.exe".
    if (StringUtil.isEmpty(workingDir))
      buffer.append("File /nonfatal /r \"${BINARIES_LOCATION}").append(launcherPath).append("\"\n");

    if (myBundle) {
      buffer.append("File /nonfatal /r \"").append("${build.work.dir}\\jre").append("\"\n");
    }

    // All collected File lines replace the single #FILES# token at once.
    setNSIParameter(target, nsiTemplate, "#FILES#", buffer.toString());

    // makensis runs from the base dir on the quoted template path, and failonerror stops the build
    // if it exits with an error.
    AntExec exec = new AntExec("${makensis.path}", "${basedir}", "\"" + nsiTemplate + "\"");
    exec.setAttribute("failonerror", "true");
    target.addChild(exec);
  }

  private void setNSIParameter(AntTarget buildTarget, String nsiTemplate, String token, String value) {
    // Each call adds one replace task to the target, so replacements run in call order and all of
    // them come before the makensis exec added last.
    buildTarget.addChild(new AntReplace.File(nsiTemplate, token, value));
  }
}
