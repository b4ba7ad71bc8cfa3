/*
 * An Ant zip task that writes destfile, optionally from everything under a base directory.
 */
package com.weldenex.build.model.ant;

public class AntZip extends AntTask {
  public AntZip(String zipName, String basedir) {
    super("zip");
    setAttribute("destfile", zipName);
    setAttribute("basedir", basedir);
  }
  public AntZip(String zipName) {
    super("zip");
    setAttribute("destfile", zipName);
  }

}
