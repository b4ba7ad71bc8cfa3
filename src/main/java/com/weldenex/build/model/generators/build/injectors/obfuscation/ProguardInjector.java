package com.weldenex.build.model.generators.build.injectors.obfuscation;

import com.weldenex.build.model.ant.AntElement;
import com.weldenex.build.model.ant.AntJar;
import com.weldenex.build.model.ant.AntMakeDirectory;
import com.weldenex.build.model.ant.AntPlaceholder;
import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.ant.AntTaskDefinition;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.beetle.BeetleGeneralOptions;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.generators.build.injectors.AbstractInjector;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

public class ProguardInjector extends AbstractInjector
{

  public static final String NAME = "Obfuscation";

  public ProguardInjector(BuildFacade facade)
  {
    super(facade);
  }

  public void inject()
  {
    if (!getExplorer().isObfuscated())
    {
      return;
    }
    AntPlaceholder properties = new AntPlaceholder(NAME, getContext(), "Obfuscation properties");
    getFacade().getPropertiesSection().addChild(properties);
    properties.addProperty("proguard.output.dir", PathUtil.normalizePath("${build.work.dir}/obfuscator_output"));
    properties.addProperty("proguard.map.file", getMapFilePath());

    // setup target for jar-ing obfuscation was skipped
    AntTarget targetObfuscationCopy = createTarget("obfuscation.copy", false);
    // setIf here and setUnless below use the same key, so for a given property state exactly one
    // of the two targets does work.
    targetObfuscationCopy.setIf(getFacade().getDisabledKey("buildphase-obfuscate"));
    targetObfuscationCopy.addChild(new AntMakeDirectory("${proguard.output.dir}"));
    processCompiledReady(targetObfuscationCopy, false);
    addTarget(targetObfuscationCopy);
    
    // setup target for jar-ing obfuscated code
    AntTarget targetObfuscation = createTarget("obfuscate.impl", false);
    targetObfuscation.setUnless(getFacade().getDisabledKey("buildphase-obfuscate"));
    targetObfuscation.addChild(new AntMakeDirectory("${proguard.output.dir}"));
    targetObfuscation.addChild(new AntMakeDirectory("${build.work.dir}/obfuscator_input"));
    processCompiledReady(targetObfuscation, true);
    addTarget(targetObfuscation);
  }

  private void processCompiledReady(AntTarget parent, final boolean obfuscate)
  {
    // Linked sets keep first-seen order for the injar and libraryjar entries and drop duplicate
    // paths.
    final Set jarBoxes = new LinkedHashSet();
    final HashSet libraryPaths = new LinkedHashSet();
    String jarBaseDir = obfuscate ? "${build.work.dir}/obfuscator_input" : "${proguard.output.dir}";
    final AntElement proguard = new AntElement("proguard");
    if (obfuscate)
    {
      prepareProguard(parent);
      getProject().getFly().accept(new BuildVisitor()
      {
        public void visitFlyJar(FlyJar jar)
        {
          if (jar.isJarBox())
          {
            String path = jar.asJarBox().getFleaFile().getNormalizedCanonicalPath();
            if (getProject().getBeetle().isObfuscated(jar))
            {
              jarBoxes.add(path);
            } else
            {
              libraryPaths.add(getFacade().getPathFromProjectDir(new FleaFile(path)).getNormalizedPath());
            }
          }
        }
      }, true);
      String script = getScript(getProject());
      proguard.addContent(script);
      proguard.addContent("-printmapping \"${proguard.map.file}\"");
    }

    ArrayList sourcePaths = getExplorer().getRootsToObfuscate();
    for (int i = 0; i < sourcePaths.size(); i++)
    {
      BeeSourcePath path = (BeeSourcePath) sourcePaths.get(i);
      // In copy mode jarBoxes is still empty, so no library path is excluded here.
      collectLibrariesPath(path, jarBoxes, libraryPaths);
      String fixedPath = getFacade().calculatePath(path.getModule(), path.getAbsolutePath());
      parent.addChild(new AntMakeDirectory("${compiled.ready.dir}/" + fixedPath));

      // Example: module core and a fixedPath whose file name is src, under prefix P, give
      // P/core_src.jar.
      String jarPath = calculateObfuscatedJarPath(jarBaseDir, path, fixedPath);
      
      AntJar rootInJar = new AntJar("${compiled.ready.dir}/" + fixedPath, jarPath);
      parent.addChild(rootInJar);
      proguard.addChild(new AntElement("injar").setAttribute("path", jarPath));
    }

    if (obfuscate)
    {
      for (Iterator iterator = jarBoxes.iterator(); iterator.hasNext();)
      {
        String eachPath = (String) iterator.next();
        // Jar boxes were stored as absolute canonical paths and are converted to project-relative
        // paths only when emitted.
        FleaFile eachRelativePath = getFacade().getPathFromProjectDir(new FleaFile(eachPath));
        proguard.addChild(new AntElement("injar").setAttribute("path", eachRelativePath.getNormalizedPath()));
      }

      String[] libPaths = (String[]) libraryPaths.toArray(new String[libraryPaths.size()]);
      for (int i = 0; i < libPaths.length; i++)
      {
        String libPath = libPaths[i];
        proguard.addChild(new AntElement("libraryjar").setAttribute("path", libPath));
      }
      // The JDK classes are always given as a library, and the output directory is the single
      // outjar.
      proguard.addChild(new AntElement("libraryjar").setAttribute("path", "${java.classes.dir}"));
      proguard.addChild(new AntElement("outjar").setAttribute("path", "${proguard.output.dir}"));

      // With no roots and no jar boxes the Proguard task is not added, but the taskdef and
      // directories remain.
      if (sourcePaths.size() > 0 || jarBoxes.size() > 0)
      {
        parent.addChild(proguard);
      }
    }
  }

  public static String calculateObfuscatedJarPath(String prefixPath, BeeSourcePath path, String fixedPath)
  {
    return prefixPath + "/" + path.getModule().getName()+ "_" + new FleaFile(fixedPath).getName() + ".jar";
  }

  private void collectLibrariesPath(BeeSourcePath beePath, Set jarBoxes, Set libraryPaths)
  {
    BeeModule beeModule = beePath.getModule();
    List beeLibraries = beeModule.getDependencies(BeeClassPathElement.class);
    for (int i = 0; i < beeLibraries.size(); i++)
    {
      BeeClassPathElement library = (BeeClassPathElement) beeLibraries.get(i);
      List paths = library.getPaths();
      for (int j = 0; j < paths.size(); j++)
      {
        BeePath path = (BeePath) paths.get(j);
        if (getExplorer().isIncludedForCompilation(path, false) &&
            !jarBoxes.contains(new FleaFile(path.getAbsolutePath()).getNormalizedCanonicalPath()))
        {
          FleaFile libFile = getFacade().getPathFromProjectDir(path);
          String libPath = libFile.getNormalizedPath();
          libraryPaths.add(libPath);
        }
      }
    }
  }

  public static String getScript(BuildProject project)
  {
    BeetleGeneralOptions options = project.getBeetle().getOptions();
    // A one-element array lets the anonymous visitor set the flag from inside its method.
    final boolean[] keepExists = new boolean[1];
    final Script script = new Script();
    if (options.isKeepAllPublic())
    {
      keepExists[0] = true;
      script.addLine("-keep public class * {");
      if (options.isKeepAllProtected())
      {
        script.addLine("public protected *;");
      } else
      {
        script.addLine("public *;");
      }
      script.addLine("}");
    }
    project.getFly().accept(new BuildVisitor()
    {
      public void visitFlyJar(FlyJar jar)
      {
        if (jar.getManifest().isStartable())
        {
          String mainClass = jar.getManifest().getMainClass();
          // Blank or missing main classes of startable jars produce no rule.
          if (mainClass != null && mainClass.trim().length() > 0)
          {
            keepExists[0] = true;
            script.addLine("-keep class " + mainClass.trim() + " {*;}");
          }
        }
      }
    }, true);

    String[] byImplements = options.getKeepByImplements();
    for (int i = 0; i < byImplements.length; i++)
    {
      script.addLine("-keep class * implements " + byImplements[i] + " {*;}");
      keepExists[0] = true;
    }
    String[] byExtends = options.getKeepByExtends();
    for (int i = 0; i < byExtends.length; i++)
    {
      script.addLine("-keep class * extends " + byExtends[i] + " {*;}");
      keepExists[0] = true;
    }
    String[] byPattern = options.getKeepByPattern();
    for (int i = 0; i < byPattern.length; i++)
    {
      script.addLine("-keep class " + byPattern[i] + " {*;}");
      keepExists[0] = true;
    }
    // Example: no keep options and no startable jar with a main class leaves only this rule, which
    // keeps public main methods.
    if (!keepExists[0])
    {
      script.addLine("-keep public class * {public static void main(java.lang.String[]);}");
    }
    if (options.isRepackageObfuscated())
    {
      script.addLine("-defaultpackage ''");
    }
    String template = project.getTemplates().getTemplate("proguard.template");
    // The template marks insertion points as $USER_KEEP$ and $USER_PROCEDURES$.
    template = replace(template, "USER_KEEP", script.asText());

    Script procedures = new Script();
    // When both shrinking and optimizing are enabled, procedures stays empty and its macro line is
    // removed.
    if (!options.isToShrink())
    {
      procedures.addLine("-dontshrink");
    }
    if (!options.isToOptimize())
    {
      procedures.addLine("-dontoptimize");
    }
    template = replace(template, "USER_PROCEDURES", procedures.asText());
    return template;
  }

  /**
   * The dollars are escaped because $ is a regex anchor. An empty replacement also removes the
   * newline before the macro, so no blank line is left. A macro without a newline before it is
   * then left untouched.
   */
  private static String replace(String template, String macro, String replacement)
  {
    String actualMacro = "\\$" + macro + "\\$";
    if (replacement.length() == 0)
    {
      return template.replaceAll("\n" + actualMacro, "");
    }
    // replacement is literal text (class names may contain '$')
    return template.replaceAll(actualMacro, Matcher.quoteReplacement(replacement));
  }

  private void prepareProguard(AntElement parent)
  {
    AntTaskDefinition antTaskDefinition = new AntTaskDefinition();
    // The taskdef must come before the proguard element in the same target; it loads the task from
    // the proguard.jar in the redist tools folder.
    antTaskDefinition.setAttribute("resource", "proguard/ant/task.properties");
    antTaskDefinition.setAttribute("classpath", "${build.redist.dir}/tools/proguard.jar");
    parent.addChild(antTaskDefinition);
  }

  public String getMapFilePath()
  {
    // Example: a package file name of app gives ${proguard.output.dir}/app.map.
    String mapFileName = getProject().getWasp().getPackageFileName().getText() + ".map";
    return "${proguard.output.dir}/" + mapFileName;
  }

  /**
   * Joins lines with newlines and no trailing newline. An empty Script yields an empty string,
   * which selects the removal branch of replace.
   */
  private static class Script
  {

    private StringBuffer myLines = new StringBuffer();

    public void addLine(String text)
    {
      if (myLines.length() > 0)
      {
        myLines.append("\n");
      }
      myLines.append(text);
    }

    public String asText()
    {
      return myLines.toString();
    }
  };

}
