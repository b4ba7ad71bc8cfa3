/*
 * Mac packaging target: it holds four Mac settings and turns the selected ones into JVM
 * system-property tokens appended to an option line.
 */
package com.weldenex.build.model.wasp.impl;

import com.weldenex.build.model.wasp.WaspMac;
import com.weldenex.build.model.wasp.WaspModel;
import com.weldenex.platform.model.primitives.BooleanElement;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.TextElement;
import com.weldenex.util.StringUtil;

public class WaspMacImpl extends WaspTargetImpl implements WaspMac {
  private FileElement myIcnsFile = new FileElement(this, "icnsFile", "Mac .icns file", true);
  private TextElement myDockApplicationName = new TextElement(this, "dockApplicationName", "Dock application name");

  private BooleanElement myScreenMenuBar = new BooleanElement(this, "screenMenuBar", "Screen menu bar");
  private BooleanElement myBrushedMetalLook = new BooleanElement(this, "brushedMetalLook", "Brushed metal look");

  public WaspMacImpl(WaspModel parent) {
    super(parent, "mac");
    // Runs after the field initializers above, so the restorer and primitive container are created
    // once all four settings exist.
    init();
  }

  public String getPathID() {
    return "mac";
  }

  public FileElement getIcnsFile() {
    return myIcnsFile;
  }

  public TextElement getApplicationDockName() {
    return myDockApplicationName;
  }

  public BooleanElement isScreenMenu() {
    return myScreenMenuBar;
  }

  public BooleanElement isBrushedMetal() {
    return myBrushedMetalLook;
  }

  /**
   * Appends one token per active setting, in fixed order, to the given line and returns the
   * result. For example, screen menu on, brushed metal off and dock name Foo add the screen menu
   * property first, then the about-name property with Foo in double quotes.
   */
  public String getVMOptions(String vmParameters) {
    String result = vmParameters;
    if (isScreenMenu().isSelected()) {
      result = StringUtil.addToken(result, "-Dapple.laf.useScreenMenuBar=true");
    }
    if (isBrushedMetal().isSelected()) {
      result = StringUtil.addToken(result, "-Dapple.awt.brushMetalLook=true");
    }
    // An empty dock name adds nothing, so no quoted empty name reaches the line.
    if (!StringUtil.isEmpty(getApplicationDockName().getText())) {
      result =
      StringUtil.addToken(result, "-Dcom.apple.mrj.application.apple.menu.about.name=\"" + getApplicationDockName().getText() + "\"");
    }
    return result;
  }
}
