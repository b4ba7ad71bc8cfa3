/*
 * Supplies template text by relative path. Built-in templates are read once from classpath
 * resources in the constructor and take precedence. Any other path is read as UTF-8 from a
 * "templates" folder near the installation, located from where this class was loaded.
 */
package com.weldenex.build.model.project;

import com.weldenex.log.Logger;
import com.weldenex.util.ClassPathUtil;
import com.weldenex.util.Utf8Stream;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Templates {

  private static final Logger LOG = Logger.getInstance("com.weldenex.build.model.project.Templates");
  private FleaFile myTemplatesDir;
  private Map myBuiltInTemplates;

  public Templates() {
    myBuiltInTemplates = new HashMap();
    FleaFile classRoot = ClassPathUtil.getClassRoot(getClass());
    FleaFile buildDeskRoot;
    // When classes run from a directory, the root is three levels up from the class root plus
    // "BuildDesk"; otherwise it is two levels above the class root.
    if (classRoot.isDirectory()) {
      buildDeskRoot = new FleaFile(
          classRoot.getParentFleaFile().getParentFleaFile().getParentFleaFile(), "BuildDesk");
    }
    else {
      buildDeskRoot = classRoot.getParentFleaFile().getParentFleaFile();
    }
    myTemplatesDir = new FleaFile(buildDeskRoot, "templates");
    addBuiltIn("workspace.txt");
  }

  private void addBuiltIn(String path) {
    try {
      InputStream is = getClass().getResourceAsStream("/com/weldenex/build/model/project/templates/" + path);
      String text = Utf8Stream.getText(is);
      myBuiltInTemplates.put(path, text);
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  public String getTemplate(String path) {
    String template = (String)myBuiltInTemplates.get(path);
    if (template != null) return template;
    try {
      return Utf8Stream.getText(new File(myTemplatesDir.asIoFile(), path));
    } catch (IOException e) {
      throw new RuntimeException("Template cannot be read, path=" + path + " message=" + e.getMessage(), e);
    }
  }
}
