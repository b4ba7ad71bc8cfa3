/*
 * Reads an Ant build file from a stream, a file or a string and turns its root into an AntProject
 * model. The result is available afterwards through getProject.
 */
package com.weldenex.build.model.ant.parser;

import com.weldenex.build.model.ant.AntProject;
import com.weldenex.util.XmlUtil;
import com.weldenex.vfs.FleaFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.tools.ant.filters.StringInputStream;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class AntParser {
  private AntProject myProject;

  public AntParser(InputStream is) throws IOException {
    super();
    try {
      Document document = XmlUtil.read(is).getDocument();
      Element root = document.getRootElement();
      myProject = AntProject.parse(root);
    }
    catch (JDOMException e) {
      myProject = null;
    }
  }

  public AntParser(FleaFile file) throws IOException {
    this(new FileInputStream(file.asIoFile()));
  }

  public AntParser(String text) throws IOException {
    this(new StringInputStream(text));
  }

  public AntProject getProject() {
    return myProject;
  }
}
