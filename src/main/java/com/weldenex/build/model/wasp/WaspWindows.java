/*
 * Windows packaging target settings: launcher and installer icons, a header image, an optional
 * bundled JRE, and installer hooks for cleanup, post-install code and commands run after install
 * or uninstall.
 */
package com.weldenex.build.model.wasp;

import com.weldenex.platform.model.primitives.BooleanElement;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.TextElement;

public interface WaspWindows extends WaspTarget {
  FileElement getIcoFile();

  FileElement getInstallerImageHeader();

  FileElement getInstallerIco();

  FileElement getUninstallerIco();

  BooleanElement isJreBundled();

  FileElement getBundledJrePath();

  /**
   * Switch that goes with the cleanup caption and cleanup code below.
   */
  BooleanElement isCustomCleanup();

  TextElement getCustomCleanupCaption();

  TextElement getCustomCleanupCode();

  BooleanElement isCustomPostinstall();

  TextElement getCustomPostinstallCode();

  TextElement getPostInstallExecCommand();

  TextElement getPostUninstallExecCommand();
}
