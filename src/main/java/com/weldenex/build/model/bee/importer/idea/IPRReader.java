/*
 * Imports an IDEA .ipr project file into a BeeProject. initBee must run first, because it stores
 * the .ipr file, the project name and the ExportResolver that executeLoad reads. executeLoad
 * parses the XML, optionally reloads global config, registers path macros from external properties
 * and reads main classes from the matching .iws file. It then walks the root's children: Ant and
 * root-manager elements are handled at once, while library tables, module managers and compiler
 * settings are collected and processed afterwards in that order. Module dependencies run only
 * after every listed module has been read, and exported entries are resolved last.
 */
package com.weldenex.build.model.bee.importer.idea;

import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.bee.impl.BeeProjectImpl;
import com.weldenex.build.model.bee.importer.BeeImporter;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.build.model.bee.importer.idea.config.IdeaConfigReader;
import com.weldenex.build.model.bee.importer.idea.impl.IMLReader;
import com.weldenex.build.model.bee.importer.idea.impl.IWSReader;
import com.weldenex.build.model.bee.importer.idea.impl.Term;
import com.weldenex.build.model.bee.importer.idea.impl.xml.IdeaUrlResolver;
import com.weldenex.build.model.bee.importer.idea.impl.xml.LibraryReadingContext;
import com.weldenex.build.model.bee.importer.idea.impl.xml.LibraryTable;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.build.model.utils.Util;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.util.path.Path;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class IPRReader extends BeeImporter.Impl {

  public IPRReader(BuildDeskWorkspace ws) {
    super(ws);
  }

  private FleaFile myIpr;
  private String myProjectName;
  /**
   * Filled by each module's dependency pass; processExported runs once, at the end of executeLoad.
   */
  private ExportResolver myExportResolver;


  /**
   * Sets the three fields executeLoad depends on and roots the new project at the directory
   * holding the .ipr file.
   */
  protected BeeProject initBee(CallContext call, ProjectInfo info, BeeProjectSource source) {
    myIpr = info.getImportFiles().getFile();
    myProjectName = extractProjectNameFrom(myIpr);
    myExportResolver = new ExportResolver();
    return new BeeProjectImpl(info.getImportFiles(), myIpr.getParentFleaFile(), myProjectName, source);
  }


  /**
   * Returns the cleanup from reloadConfig when globals are loaded, otherwise a runnable that does
   * nothing. Parse and I/O failures are reported as warnings on call and rethrown as
   * CannotImportProjectException.
   */
  protected Runnable executeLoad(final CallContext call) throws CannotImportProjectException {
    Runnable cleanup = new Runnable() {
      public void run() {

      }
    };
    try {
      getSource().addWatchedFile(myIpr, false, null);

      SAXBuilder xml = new SAXBuilder();
      // Every external entity resolves to empty input, so DTD references in the file are never
      // fetched while parsing.
      xml.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });
      Document doc = xml.build(myIpr.asIoFile());
      // When the SKIP_IDEA_GLOBALS flag is set, the global config is not loaded and cleanup stays
      // the empty runnable.
      if (!getProjectInfo().is(SKIP_IDEA_GLOBALS)) {
        call.setText("Loading IDEA's global data");
        cleanup = reloadConfig();
      }

      if (getProjectInfo().getExternalProperties().size() > 0) {
        for (Iterator extProperties = getProjectInfo().getExternalProperties().keySet().iterator(); extProperties.hasNext();) {
          String each = (String) extProperties.next();
          String eachValue = (String) getProjectInfo().getExternalProperties().get(each);
          // Only keys starting with "path.macro." become macros; for example "path.macro.my.home"
          // becomes the workspace path "$my_home$", and its property value becomes that path's
          // file.
          String eachMacro = extractMacroPathProperty(each);
          if (eachMacro != null) {
            call.setText("Loaded external path macro " + eachMacro + "=" + eachValue);
            getWs().addPath(eachMacro, true).setFile(eachValue);
          }
        }
      }

      // The workspace file shares the project's name and directory, so "app.ipr" pairs with
      // "app.iws"; a missing .iws is skipped without warning.
      String wsFile = myProjectName + ".iws";
      FleaFile iws = new FleaFile(getBee().getAbsolutePath(), wsFile);
      if (iws.exists()) {
        call.setText("Loading project workspace: " + wsFile);
        IWSReader iwsReader = new IWSReader(iws, call);
        getBee().setImportedMainClasses(iwsReader.getMainClasses());
      }

      ArrayList collectedModules = new ArrayList();
      ArrayList collectedLibraries = new ArrayList();
      ArrayList compilerConfiguration = new ArrayList();

      // Only direct children of the root are examined, and elements of any other type are ignored.
      List list = doc.getRootElement().getChildren();
      for (int i = 0; i < list.size(); i++) {
        Element element = (Element) list.get(i);
        //noinspection HardCodedStringLiteral
        if (Term.isElementOfType(element, "ProjectModuleManager")) {
          collectedModules.add(element);
        } else //noinspection HardCodedStringLiteral
          if (Term.isElementOfType(element, "libraryTable")) {
            collectedLibraries.add(element);
          } else //noinspection HardCodedStringLiteral
            if (Term.isElementOfType(element, "CompilerConfiguration")) {
              compilerConfiguration.add(element);
            } else //noinspection HardCodedStringLiteral
              if (Term.isElementOfType(element, "AntConfiguration")) {
                readAntConfiguration(element);
              } else if (Term.isElementOfType(element, "ProjectRootManager")) {
                readProjectOutput(element);
                readJdkInfo(element);
              }
      }

      // Libraries are loaded before modules, and compiler configuration last, so its exclusions
      // are matched against source paths already present in the project.
      call.setText("Loading libraries");
      for (int i = 0; i < collectedLibraries.size(); i++) {
        readLibraries((Element) collectedLibraries.get(i));
      }

      call.setText("Loading modules");
      for (int i = 0; i < collectedModules.size(); i++) {
        readModules((Element) collectedModules.get(i), call);
      }

      for (int i = 0; i < compilerConfiguration.size(); i++) {
        Element eachConfig = (Element) compilerConfiguration.get(i);
        readCompilerConfiguration(eachConfig);
      }
      // Stops any meter that readModules started for large projects.
      call.stopMeter();
      // Runs only after all dependency passes have fed the resolver.
      myExportResolver.processExported(getBee());
      return cleanup;
    }
    catch (JDOMException e) {
      call.addWarning("Cannot load IDE project file", e.getMessage(), e);
      throw new CannotImportProjectException("Not a valid IDEA project file", e);
    }
    catch (IOException e) {
      call.addWarning("Cannot load IDE project file", e.getMessage(), e);
      throw new CannotImportProjectException("I/O error: " + e.getMessage(), e);
    }
  }

  /**
   * If there is no output child or its url is not a valid string, the project output is left
   * unchanged.
   */
  private void readProjectOutput(Element element) {
    Element outputElement = element.getChild("output");
    if (outputElement == null) return;
    String url = outputElement.getAttributeValue("url");
    if (Util.isValidString(url)) {
      getBee().setProjectOutput(getBee().getPathFactory().createOutputPath(getBee(), url));
    }
  }

  private void readJdkInfo(Element element) {
    // Attributes must equal "true" exactly. jdk-15 wins and gives "1.5"; otherwise assert-keyword
    // gives "1.4", else "1.3". For example, assert-keyword="true" with jdk-15="false" yields
    // "1.4".
    boolean isAssertKeyword = "true".equals(element.getAttributeValue("assert-keyword"));
    boolean jdk_15 = "true".equals(element.getAttributeValue("jdk-15"));
    String defJdkName = element.getAttributeValue("project-jdk-name");
    String jdkVersion = null;
    if (jdk_15) jdkVersion = "1.5";
    else jdkVersion = isAssertKeyword ? "1.4" : "1.3";
    getBee().setProjectJdkLevel(jdkVersion);
    // Without project-jdk-name the project JDK is left unset; otherwise the named JDK is looked up
    // or created.
    if (defJdkName != null) {
      getBee().setProjectJdk(getBee().getOrCreateJdk(defJdkName));
    }
  }

  /**
   * Each executeOn under a buildFile registers that build file and its target as a pre-build or
   * post-build step, according to its event attribute; other event values are ignored.
   */
  private void readAntConfiguration(Element antConfiguration) {
    List list = antConfiguration.getChildren();
    for (int i = 0; i < list.size(); i++) {
      Element element = (Element) list.get(i);
      if ("buildFile".equals(element.getName())) {
        List executesOn = element.getChildren();
        for (int j = 0; j < executesOn.size(); j++) {
          Element executeOn = (Element) executesOn.get(j);
          if ("executeOn".equals(executeOn.getName())) {
            // The url is read from the buildFile element, not from executeOn, relative to
            // $PROJECT_DIR$, so every executeOn under one buildFile shares the same file.
            String buildFile = Term.getUrlAttributeRelative(element, "$PROJECT_DIR$");
            String target = executeOn.getAttributeValue("target");
            BeePath path = new BeePath(getBee(), buildFile);
            if ("beforeCompilation".equals(executeOn.getAttributeValue("event"))) {
              getBee().getPrebuildSet().add(path, target);
            } else if ("afterCompilation".equals(executeOn.getAttributeValue("event"))) {
              getBee().getPostbuildSet().add(path, target);
            }
          }
        }
      }
    }
  }

  /**
   * First gathers every BeeSourcePath in the project through a visitor, then turns resource
   * patterns into include/exclude rules and excluded files into ignored patterns relative to those
   * source roots.
   */
  private void readCompilerConfiguration(Element element) {
    final List sources = new ArrayList();
    getBee().accept(new BuildVisitor() {
      public void visitBeeSourcePath(BeeSourcePath sourcePath) {
        sources.add(sourcePath);
      }
    }, true);


    List list = element.getChildren();
    for (int i = 0; i < list.size(); i++) {
      Element subNode = (Element) list.get(i);
      //noinspection HardCodedStringLiteral
      if ("wildcardResourcePatterns".equals(subNode.getName())) {
        List entries = subNode.getChildren();
        for (int j = 0; j < entries.size(); j++) {
          Element entry = (Element) entries.get(j);
          //noinspection HardCodedStringLiteral
          if ("entry".equals(entry.getName())) {
            String pattern = entry.getAttributeValue("name");
            if (pattern.length() > 1 && pattern.startsWith("!")) {
              getBee().getCompilerResources().addExcluded("**/" + pattern.substring(1, pattern.length()));
            } else {
              getBee().getCompilerResources().addIncluded("**/" + pattern);
            }
          }
        }
      } else //noinspection HardCodedStringLiteral
        if ("excludeFromCompile".equals(subNode.getName())) {
          List entries = subNode.getChildren();
          for (int j = 0; j < entries.size(); j++) {
            Element entry = (Element) entries.get(j);
            String url = entry.getAttributeValue("url");
            // The excluded path is matched by plain string prefix against each source root. A path
            // nested under several roots adds one pattern per root, and a path equal to a root
            // adds nothing.
            String eachExcluded = getBee().getPathFactory().createPath(getBee(), url).getAbsolutePath();
            for (int k = 0; k < sources.size(); k++) {
              String eachSource = ((BeeSourcePath) sources.get(k)).getAbsolutePath();
              if (eachExcluded.startsWith(eachSource) && eachExcluded.length() > eachSource.length()) {
                String eachPattern = eachExcluded.substring(eachSource.length());
                String ending = "";
                //noinspection HardCodedStringLiteral
                if ("directory".equals(entry.getName()) && "true".equalsIgnoreCase(entry.getAttributeValue("includeSubdirectories"))) {
                  ending = "/**";
                }

                if (eachPattern.startsWith("/") && eachPattern.length() > 1) {
                  eachPattern = eachPattern.substring(1);
                }
                getBee().addIgnoredFilesPattern(PathUtil.normalizePath(eachPattern) + ending);
              }
            }
          }
        }
    }
  }


  /**
   * Strips from the last ".ipr" onward, so "app.ipr" becomes "app"; a name without ".ipr" is used
   * whole.
   */
  private String extractProjectNameFrom(FleaFile iprFile) {
    String projectName = iprFile.getName();
    int index = projectName.lastIndexOf(".ipr");
    if (index != -1) {
      projectName = projectName.substring(0, index);
    }
    return projectName;
  }

  private void readLibraries(Element libraryTable) {
    // Each library table is read with a fresh context, passing the project as both of its first
    // two arguments.
    LibraryReadingContext readingContext = new LibraryReadingContext(getBee(), getBee(), getBee().getPathFactory());
    LibraryTable table = new LibraryTable(readingContext);
    table.process(libraryTable);
  }


  /**
   * Reads in two phases: every module in each "modules" list is read first, and dependency passes
   * run only afterwards. With more than 15 modules the meter spans size*2, the first half for
   * reading and the second for dependencies; for 20 modules the range is 0..40 and the dependency
   * pass reports 21..40. Progress uses the size of the last "modules" list seen.
   */
  private void readModules(Element modules, CallContext call) {
    // progress is only shown for projects with more modules than this
    final int MAX = 15;
    List postProcess = new ArrayList();
    List list = modules.getChildren();
    List listModules = new ArrayList();
    for (int i = 0; i < list.size(); i++) {
      Element element = (Element) list.get(i);
      if ("modules".equals(element.getName())) {
        listModules = element.getChildren();
        int size = listModules.size();
        if (size > MAX) {
          call.startMeter(0, size * 2);
        }
        for (int j = 0; j < listModules.size(); j++) {
          if (size > MAX) {
            call.setProgress(j);
          }
          // A null result means the module URL could not be resolved, so that module is skipped.
          DependencyProcess process = processModule((Element) listModules.get(j), call);
          if (process != null) {
            postProcess.add(process);
          }
        }
      }
    }
    for (int i = 0; i < postProcess.size(); i++) {
      DependencyProcess each = (DependencyProcess) postProcess.get(i);
      if (listModules.size() > MAX) {
        call.setProgress(listModules.size() + i + 1);
      }
      each.run();
    }
  }

  /**
   * Resolves fileurl through the workspace macros and watches the resulting .iml file. An
   * IMLReader is created now, but its dependencies are processed later by the returned
   * DependencyProcess.
   */
  private DependencyProcess processModule(Element module, CallContext call) {
    assert module != null;
    String url = module.getAttributeValue("fileurl");
    Path.Macroed imlPath = new IdeaUrlResolver(getWs(), url, getBee(), null).getPath();
    if (imlPath == null) return null;
    String group = module.getAttributeValue("group");
    FleaFile iml = new FleaFile(imlPath.getAbsolutePath());
    getSource().addWatchedFile(iml, false, null);
    return new DependencyProcess(new IMLReader(getBee(), imlPath, call), group);
  }

  /**
   * Deferred dependency pass for one module. run sets the group, processes dependencies, then
   * hands the module's exported modules and libraries to the shared ExportResolver.
   */
  private class DependencyProcess {

    public DependencyProcess(IMLReader reader, String group) {
      myReader = reader;
      myGroup = group;
    }

    private IMLReader myReader;
    private String myGroup;


    public void run() {
      BeeModule beeModule = myReader.getModule();
      beeModule.setGroup(myGroup);
      myReader.processDependencies();
      myExportResolver.addExportedModules(beeModule, myReader.getExportedModules());
      myExportResolver.addExportedLibraries(beeModule, myReader.getExportedLibraries());
    }
  }


  /**
   * Requires the project source to be an IdeaProjectSource, because of the cast.
   */
  public Runnable reloadConfig() {
    return new IdeaConfigReader(getBee(), getWs(), (IdeaProjectSource) getSource()).reload();

  }

  /**
   * Project-info flag checked in executeLoad to skip loading IDEA's global data.
   */
  public static final String SKIP_IDEA_GLOBALS = "skipIdeaGlobals";

  /**
   * Returns null for a null key or one without the "path.macro." prefix. Otherwise the remainder
   * is wrapped in "$" and dots become underscores, so "path.macro.a.b" gives "$a_b$".
   */
  public static String extractMacroPathProperty(String macroProperty) {
    if (macroProperty == null) return null;
    if (!macroProperty.startsWith("path.macro.")) return null;
    String antValue = "$" + macroProperty.substring("path.macro.".length()) + "$";
    return antValue.replace('.', '_');
  }


}
