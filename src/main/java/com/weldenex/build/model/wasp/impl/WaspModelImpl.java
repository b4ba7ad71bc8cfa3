/*
 * Root of the packaging model. The constructor attaches to the parent tree, builds the Mac,
 * Windows and generic targets against itself, and then builds the primitive container. Reading and
 * writing go through the model's own restorer first, then through each target in the same fixed
 * order, with each target under its own child tag. Visiting reaches the root, its primitives and
 * then the three targets, and getTotalVmOptionsLine composes the launch option line from memory,
 * assertion, Mac and custom settings.
 */
package com.weldenex.build.model.wasp.impl;

import com.weldenex.build.model.fly.layout.FlyFile;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.build.model.wasp.WaspElementVisitor;
import com.weldenex.build.model.wasp.WaspGeneric;
import com.weldenex.build.model.wasp.WaspMac;
import com.weldenex.build.model.wasp.WaspModel;
import com.weldenex.build.model.wasp.WaspWindows;
import com.weldenex.build.model.wasp.WaspXml;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.primitives.BooleanElement;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.IntegerElement;
import com.weldenex.platform.model.primitives.PrimitiveElementsContainer;
import com.weldenex.platform.model.primitives.TextElement;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.model.xml.XStreamRestore;
import com.weldenex.util.StringUtil;

import java.io.Serializable;

import org.jdom.Element;

public class WaspModelImpl extends WaspElementImpl implements WaspModel, Serializable {
  private static String DEFAULT_LAUNCHER_NAME = "Launcher";

  private WaspMacImpl myMac;
  private WaspWindowsImpl myWindows;
  private WaspGenericImpl myGeneric;
  private TextElement myStartJar = new TextElement(this, "startJar", "Start jar");
  private TextElement myLauncherName = new TextElement(this, "launcherName", DEFAULT_LAUNCHER_NAME, "Native Launcher file name");
  private TextElement myWorkingDir = new TextElement(this, "workingDir", "/", "Working directory");
  private TextElement myXms = new TextElement(this, "xms", "Xms");
  private TextElement myXmx = new TextElement(this, "xmx", "Xmx");
  private TextElement myJavaVersion = new TextElement(this, "javaVersion", "Java version");
  private BooleanElement myRunUnderJdk = new BooleanElement(this, "runUnderJdk", "Run under JDK");
  private BooleanElement myEa = new BooleanElement(this, "ea", "Enable assertions");
  private FileElement mySplash = new FileElement(this, "splash", "Splash file", true);
  private IntegerElement mySplashTime = new IntegerElement(this, "splashTime", -1, "Splash timeout");
  private TextElement myProductName = new TextElement(this, "productName", "Product name");
  private TextElement myManufacturer = new TextElement(this, "manufacturer", "Manufacturer");
  private TextElement myCopyright = new TextElement(this, "copyright", "Copyright");
  private TextElement myVersion = new TextElement(this, "version", "Version");
  private TextElement myPackageFileName = new TextElement(this, "packageFileName", "Package file name");
  private FileElement myEulaPath = new FileElement(this, "eulaPath", "EULA file path", true);
  private TextElement myVmOptions = new TextElement(this, "vmOptions", "VM options");

  /**
   * Restorer for the model's own settings, keyed by the tag name from WaspXml; each target keeps a
   * restorer of its own.
   */
  private XStreamRestore myXStream = new XStreamRestore(WaspXml.WASP, this, false);

  private PrimitiveElementsContainer myPrimitives;

  /**
   * Field initializers have already created every setting against this before attachTo runs. The
   * targets are built only after attaching, so each one attaches to a model that is already in the
   * tree.
   */
  public WaspModelImpl(TreeElement parent) {
    attachTo(parent);
    myMac = new WaspMacImpl(this);
    myWindows = new WaspWindowsImpl(this);
    myGeneric = new WaspGenericImpl(this);
    myPrimitives = new PrimitiveElementsContainer(this);
  }

  /**
   * Null here, while each target returns its tag name.
   */
  public String getPathID() {
    return null;
  }

  public WaspMac getMac() {
    return myMac;
  }

  public WaspWindows getWindows() {
    return myWindows;
  }

  public WaspGeneric getGeneric() {
    return myGeneric;
  }

  /**
   * Model settings are written into target first, and then each platform writes its own child tag
   * into the same element. read below follows the same order.
   */
  public void write(Element target) throws Restorable.WriteError {
    myXStream.write(target);
    myMac.write(target);
    myWindows.write(target);
    myGeneric.write(target);
  }

  public void read(Element target) throws Restorable.ReadError {
    myXStream.read(target);
    myMac.read(target);
    myWindows.read(target);
    myGeneric.read(target);
  }

  /**
   * All three targets are registered under the same key, "package", in Windows, Mac, generic
   * order.
   */
  protected void fillChildrenInfo(final ChildrenInfo info) {
    info.put("package", myWindows);
    info.put("package", myMac);
    info.put("package", myGeneric);
  }

  /**
   * A recursive visit goes root, root primitives, then Mac, Windows and generic, and each target
   * also visits its own primitives.
   */
  public void accept(WaspElementVisitor visitor, boolean recursive) {
    visitor.visitWaspModel(this);
    if (recursive) {
      myPrimitives.accept(visitor, true);
      getMac().accept(visitor, true);
      getWindows().accept(visitor, true);
      getGeneric().accept(visitor, true);
    }
  }

  public TextElement getManufacturer() {
    return myManufacturer;
  }

  public TextElement getProductName() {
    return myProductName;
  }

  public TextElement getCopyright() {
    return myCopyright;
  }

  public TextElement getVersion() {
    return myVersion;
  }

  public TextElement getWorkingDir() {
    return myWorkingDir;
  }

  public TextElement getStartJar() {
    return myStartJar;
  }

  /**
   * Looks up the start jar text in the desktop layout. It returns null when no file matches or
   * when the match is not a jar.
   */
  public FlyJar getStartJarFile() {
    final FlyFile file = getBuildProject().getFly().asDesktop().getLayout().findFile(getStartJar().getText());
    return (file == null || !file.isJar()) ? null : file.asJar();
  }

  public TextElement getLauncherName() {
    return myLauncherName;
  }

  public TextElement getXms() {
    return myXms;
  }

  public TextElement getXmx() {
    return myXmx;
  }

  public TextElement getJavaVersion() {
    return myJavaVersion;
  }

  public BooleanElement isRunUnderJdk() {
    return myRunUnderJdk;
  }

  public FileElement getSplash() {
    return mySplash;
  }

  public IntegerElement getSpashTime() {
    return mySplashTime;
  }

  public TextElement getPackageFileName() {
    return myPackageFileName;
  }

  public FileElement getEULA() {
    return myEulaPath;
  }

  public TextElement getCustomVmOptions() {
    return myVmOptions;
  }

  public BooleanElement isEa() {
    return myEa;
  }

  protected Presentation createPresentation() {
    return new Presentation.Impl("/pages/packagingPageSmall.png") {
      public String getPresentableName(boolean shortForm) {
        return "Packaging model";
      }
    };
  }

  /**
   * Example: Xms 64, Xmx 512, assertions on, custom text -Dx=1 and no active Mac setting give the
   * tokens -Xms64m, -Xmx512m, -ea, -Dx=1 in that order. The custom text always goes last.
   */
  public String getTotalVmOptionsLine() {
    String vmParameters = StringUtil.addToken(null, getMemString(getXms().getText(), "-Xms"));
    vmParameters = StringUtil.addToken(vmParameters, getMemString(getXmx().getText(), "-Xmx"));
    String custom = getCustomVmOptions().getText();
    // The check is a plain substring search, so custom text containing -ea anywhere, for example
    // -ea:com.foo..., stops a second -ea from being added. Null custom text counts as not
    // containing it.
    if (isEa().isSelected() && (custom == null || custom.indexOf("-ea") == -1)) {
      vmParameters = StringUtil.addToken(vmParameters, "-ea");
    }

    // Mac properties are added whatever the target platform, as long as their settings are active.
    vmParameters = myMac.getVMOptions(vmParameters);
    vmParameters = StringUtil.addToken(vmParameters, custom);
    return vmParameters;
  }

  /**
   * Appends m for megabytes, so "256" with -Xmx gives -Xmx256m. An empty size gives null instead
   * of a bare prefix.
   */
  private String getMemString(String size, String prefix) {
    return StringUtil.isEmpty(size) ? null : prefix + size + "m";
  }

  public PrimitiveElementsContainer getPrimitives() {
    return myPrimitives;
  }
}
