/*
 * Saves a project as XML: executeSave builds a "build-desk-project" root element, lets the project
 * write its content into it, and writes the tree to the project's BDP file. I/O failures become
 * CannotSaveException.ByIo, and a Restorable write error is rethrown unchecked.
 */
package com.weldenex.build.model.project.impl;

import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.ProjectFile;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.save.CannotSaveException;
import com.weldenex.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import org.jdom.Element;

public class BdpFile extends ProjectFile.Impl {

  public BdpFile(BuildProject project) {
    super(project, project.getBdpFile());
  }

  /**
   * Reached through ProjectFile.Impl.save, which has already checked that the file is valid and
   * sets its timestamp afterwards.
   */
  public void executeSave() throws CannotSaveException {
    //store the project
    Writer writer = null;
    try {
      File ioFile = getProject().getBdpFile().asIoFile();
      Element root = new Element("build-desk-project");

      getProject().write(root);

      XmlUtil.toFile(root, ioFile);
    } catch (IOException e) {
      throw new CannotSaveException.ByIo(e);
    } catch (Restorable.WriteError writeError) {
      throw new RuntimeException(writeError);
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    }
  }
}
