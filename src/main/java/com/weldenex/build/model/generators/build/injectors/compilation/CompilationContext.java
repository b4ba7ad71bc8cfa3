/*
 * Holds the placeholders into which compilation injectors drop generated property elements,
 * grouped by kind. It also records which modules have source or test roots to compile. The
 * constructor creates five commented placeholders and attaches them to the given properties
 * element at once. Their order there is therefore fixed by the constructor, no matter when the add
 * methods later fill them.
 */
package com.weldenex.build.model.generators.build.injectors.compilation;

import com.weldenex.build.model.ant.AntElement;
import com.weldenex.build.model.ant.AntPlaceholder;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.generators.build.BuildContext;

import java.util.ArrayList;
import java.util.List;

public class CompilationContext {

  private AntPlaceholder myCompilerInfo;
  private AntPlaceholder myInOutInfo;
  private AntPlaceholder myGlobalLibraries;
  private AntPlaceholder myClasspathInfo;
  private AntPlaceholder myJdkInfo;

  /**
   * Membership lists read by hasRootsToCompile. Duplicates are kept but do not change its answer.
   */
  private List myModulesWithSources = new ArrayList();
  private List myModulesWithTests = new ArrayList();


  /**
   * The order of the placeholders is compiler settings, module in/out, global libraries,
   * classpaths, then JDK settings.
   */
  public CompilationContext(AntElement properties, BuildContext context) {
    myCompilerInfo = new AntPlaceholder("compilation-info", context);
    myCompilerInfo.setComment("Generic compilation settings");
    properties.addChild(myCompilerInfo);

    myInOutInfo = new AntPlaceholder("module-output-info", context);
    myInOutInfo.setComment("Module compilation in/out");
    properties.addChild(myInOutInfo);

    myGlobalLibraries = new AntPlaceholder("global-libraries-info", context);
    myGlobalLibraries.setComment("Global libraries");
    properties.addChild(myGlobalLibraries);

    myClasspathInfo = new AntPlaceholder("module-classpath-info", context);
    myClasspathInfo.setComment("Module classpaths");
    properties.addChild(myClasspathInfo);

    myJdkInfo = new AntPlaceholder("module-jdk-info", context);
    myJdkInfo.setComment("Module JDK settings");
    properties.addChild(myJdkInfo);
  }

  public void addInOutInfo(AntElement element) {
    myInOutInfo.addChild(element);
  }

  public void addClasspathInfo(AntElement element) {
    myClasspathInfo.addChild(element);
  }

  public void addJdkInfo(AntElement element) {
    myJdkInfo.addChild(element);
  }

  public void addGlobaLibraries(AntElement element) {
    myGlobalLibraries.addChild(element);
  }

  public void addModuleWithSources(BeeModule module) {
    myModulesWithSources.add(module);
  }

  public AntPlaceholder getInOutInfo() {
    return myInOutInfo;
  }

  public AntPlaceholder getClasspathInfo() {
    return myClasspathInfo;
  }

  public AntPlaceholder getCompilerInfo() {
    return myCompilerInfo;
  }

  public AntPlaceholder getJdkInfo() {
    return myJdkInfo;
  }

  /**
   * Checks with List.contains, so lookup is linear and relies on the module's equals. A module
   * never added answers false.
   */
  public boolean hasRootsToCompile(BeeModule module, boolean test) {
    return test ? myModulesWithTests.contains(module) : myModulesWithSources.contains(module);
  }

  public void addModuleWithTests(BeeModule module) {
    myModulesWithTests.add(module);
  }
}
