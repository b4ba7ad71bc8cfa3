/*
 * Root of the packaging settings. It holds the three platform targets plus product, launch,
 * memory, splash and installer settings, and assembles the final VM option line from several of
 * them.
 */
package com.weldenex.build.model.wasp;

import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.platform.model.primitives.BooleanElement;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.IntegerElement;
import com.weldenex.platform.model.primitives.TextElement;

public interface WaspModel extends WaspElement {
  WaspMac getMac();

  WaspWindows getWindows();

  WaspGeneric getGeneric();

  TextElement getProductName();

  TextElement getManufacturer();

  TextElement getCopyright();

  TextElement getVersion();

  TextElement getWorkingDir();

  TextElement getStartJar();

  FlyJar getStartJarFile();

  TextElement getXms();

  TextElement getXmx();

  TextElement getJavaVersion();

  BooleanElement isRunUnderJdk();

  FileElement getSplash();

  IntegerElement getSpashTime();

  TextElement getPackageFileName();

  FileElement getEULA();

  TextElement getLauncherName();

  BooleanElement isEa();

  TextElement getCustomVmOptions();

  /**
   * Derived rather than stored: it is rebuilt on each call from the memory sizes, the assertion
   * switch, the Mac properties and the custom options.
   */
  String getTotalVmOptionsLine();
}
