/*
 * Windows packaging target: thirteen settings covering icons, a header image, a bundled JRE and
 * installer hooks, exposed through getters that return the setting objects themselves.
 */
package com.weldenex.build.model.wasp.impl;

import com.weldenex.build.model.wasp.WaspModel;
import com.weldenex.build.model.wasp.WaspWindows;
import com.weldenex.platform.model.primitives.BooleanElement;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.TextElement;

public class WaspWindowsImpl extends WaspTargetImpl implements WaspWindows {
  private FileElement myIcoFile = new FileElement(this, "icoFile", "Windows launcher icon", true);
  private FileElement myInstallerIcoFile = new FileElement(this, "installerIcoFile", "Windows installer icon", true);
  private FileElement myUninstallerIcoFile = new FileElement(this, "uninstallerIcoFile", "Windows uninstaller icon", true);
  private FileElement myInstallerImageHeader = new FileElement(this, "installerImageHeaderFile", "Windows installer header image file", true);

  private BooleanElement myBundleJre = new BooleanElement(this, "bundleJre", "Bundle JRE");
  private FileElement myJrePath = new FileElement(this, "jrePath", "JRE path", true);

  /**
   * These three cleanup fields back isCustomCleanup, getCustomCleanupCaption and
   * getCustomCleanupCode; their ids follow the interface names, not the field names.
   */
  private BooleanElement myConfirmDeleteUserDataPage =
  new BooleanElement(this, "doCustomCleanup", "ConfirmDeleteUserDataPage");
  private TextElement myConfirmDeleteUserDataText =
  new TextElement(this, "customCleanupCaption", "ConfirmDeleteUserDataText");
  private TextElement myConfirmDeleteUserDataCode =
  new TextElement(this, "customCleanupCode", "ConfirmDeleteUserDataCode");

  /**
   * These back isCustomPostinstall and getCustomPostinstallCode, with ids doCustomPostinstall and
   * customPostinstallCode.
   */
  private BooleanElement myIsInstallCustomCode = new BooleanElement(this, "doCustomPostinstall", "doInstallCustomCode");
  private TextElement myInstallCustomCode = new TextElement(this, "customPostinstallCode", "InstallCustomCode");

  /**
   * Text settings despite the do prefix in their ids; they back the post-install and
   * post-uninstall command getters.
   */
  private TextElement myPostInstallExecCommand = new TextElement(this, "doPostInstallExecCommand", "PostInstallExecCommand");
  private TextElement myPostUninstallExecCommand =
  new TextElement(this, "doPostUninstallExecCommand", "PostUninstallExecCommand");

  public WaspWindowsImpl(WaspModel model) {
    super(model, "windows");
    // Runs after the field initializers, so the restorer and container are created once all
    // thirteen settings exist.
    init();
  }

  public String getPathID() {
    return "windows";
  }

  public FileElement getIcoFile() {
    return myIcoFile;
  }

  public FileElement getInstallerImageHeader() {
    return myInstallerImageHeader;
  }

  public FileElement getInstallerIco() {
    return myInstallerIcoFile;
  }

  public FileElement getUninstallerIco() {
    return myUninstallerIcoFile;
  }

  /**
   * The bundled JRE switch and its path are separate settings; nothing here ties the path to the
   * switch being on.
   */
  public BooleanElement isJreBundled() {
    return myBundleJre;
  }

  public FileElement getBundledJrePath() {
    return myJrePath;
  }

  public BooleanElement isCustomCleanup() {
    return myConfirmDeleteUserDataPage;
  }

  public TextElement getCustomCleanupCaption() {
    return myConfirmDeleteUserDataText;
  }

  public TextElement getCustomCleanupCode() {
    return myConfirmDeleteUserDataCode;
  }

  public BooleanElement isCustomPostinstall() {
    return myIsInstallCustomCode;
  }

  public TextElement getCustomPostinstallCode() {
    return myInstallCustomCode;
  }

  public TextElement getPostInstallExecCommand() {
    return myPostInstallExecCommand;
  }

  public TextElement getPostUninstallExecCommand() {
    return myPostUninstallExecCommand;
  }
}
