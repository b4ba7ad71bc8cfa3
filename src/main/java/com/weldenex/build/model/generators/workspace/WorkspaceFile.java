/*
 * Writes the workspace file as XML. It reads the "workspace.txt" template and appends Ant
 * comments, properties and paths to the template's root. executeSave does nothing when needsSaving
 * is false. Otherwise it parses the template, lets fillGlobalData add the NSIS path, the macro
 * path values, the JDK homes with their classpaths, and the global library paths, and writes the
 * document to the configured workspace file. IO failures and XML parse failures both become
 * CannotSaveException.
 */
package com.weldenex.build.model.generators.workspace;

import com.weldenex.build.application.BuildDeskPath;
import com.weldenex.build.model.ant.AntComment;
import com.weldenex.build.model.ant.AntPath;
import com.weldenex.build.model.ant.AntProperty;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.importer.WorkspaceMacroPath;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.generators.build.injectors.compilation.CompilationInjector;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.ProjectFile;
import com.weldenex.platform.save.CannotSaveException;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.XmlUtil;

import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class WorkspaceFile extends ProjectFile.Impl {
  public WorkspaceFile(BuildProject project) {
    super(project, project.getConfig().getWorkspaceFile());
  }

  public void executeSave() throws CannotSaveException {
    if (!needsSaving()) return;

    try {
      String template = getProject().getTemplates().getTemplate("workspace.txt");
      Document document = XmlUtil.read(template);
      Element root = document.getRootElement();
      fillGlobalData(root);
      XmlUtil.toFile(document, getFile().asIoFile());
    } catch (IOException e) {
      throw new CannotSaveException.ByIo(e);
    } catch (JDOMException e) {
      // A JDOM parse error keeps its message and is passed on as the cause.
      throw new CannotSaveException(e.getMessage(), e);
    }
  }

  /**
   * Sections go out in a fixed order: NSIS, path variables, JDKs, then global libraries, each
   * opened by an Ant comment element.
   */
  private void fillGlobalData(Element parent) {
    BeeProject bee = getProject().getBee();
    // In unit-testing mode the NSIS block is left out, so the output has no makensis path from the
    // running machine.
    if (!RuntimeInfo.isUnitTestingMode()) {
      new AntComment("Path to NSIS  - a Windows installer generator").generateXML(parent);
      new AntComment("NSIS is not included in your project's redist file (.xml.zip) because of its big size.").generateXML(parent);
      new AntProperty.Named("makensis.path", BuildDeskPath.getMakeNsisPath().getNormalizedAbsolutePath()).generateXML(parent);
    }

    new AntComment("Used path variables").generateXML(parent);
    WorkspaceMacroPath[] macros = BuildFacade.collectUsedMacros(getProject());
    for (int i = 0; i < macros.length; i++) {
      WorkspaceMacroPath each = macros[i];
      // A valid file is written as its normalized canonical path; otherwise the macro name itself
      // becomes the property value.
      String value = each.getFile().isValid() ? each.getFile().getNormalizedCanonicalPath() : each.getMacro();
      new AntProperty.Named(BuildFacade.getMacroPathProperty(each.getMacro()), value).generateXML(parent);
    }

    new AntComment("Used JDKs").generateXML(parent);
    BeeJdk[] jdks = bee.getJdks();
    for (int i = 0; i < jdks.length; i++) {
      BeeJdk jdk = jdks[i];
      // A JDK whose declaration is missing gets "${jdk.home}" as its home, left for Ant to
      // resolve, and an empty classpath below.
      String path = jdk.isDeclarationMissed() ? "${jdk.home}" : jdk.getPath().getAbsolutePath();
      // The JDK is compared by identity; only the project JDK or a JDK some module depends on is
      // written, and all others are skipped.
      if (jdk == bee.getProjectJdk() || bee.getDependantFrom(jdk).length != 0) {
        new AntProperty.Named(CompilationInjector.getJdkHomeProperty(jdk), path).generateXML(parent);
        AntPath classpath = new AntPath(CompilationInjector.getJdkClasspath(jdk));
        String[] cp = jdk.isDeclarationMissed() ? new String[0] : jdk.getClasspath();
        for (int j = 0; j < cp.length; j++) classpath.addPath(cp[j]);
        classpath.generateXML(parent);
      }
    }

    new AntComment("Used global libraries").generateXML(parent);
    BeeClassPathElement[] globalLibs = bee.getGlobalLibraries();
    for (int i = 0; i < globalLibs.length; i++) {
      BeeClassPathElement eachLib = globalLibs[i];
      // Only named libraries with at least one dependent module produce a path; other classpath
      // element types are skipped.
      if (eachLib instanceof BeeNamedLibrary) {
        BeeNamedLibrary named = (BeeNamedLibrary) eachLib;
        BeeModule[] deps = bee.getDependantFrom(named);
        if (deps.length > 0) {
          AntPath path = CompilationInjector.getGlobalLibraryPath(named);
          path.generateXML(parent);
        }
      }
    }
  }
}
