/*
 * A zipfileset for Ant zip tasks; each setter stores one attribute and returns the fileset so
 * calls can be chained.
 */
package com.weldenex.build.model.ant;

public class AntZipFileset extends AntFileset{

  public AntZipFileset(String baseDir) {
    super("zipfileset", baseDir);
  }

  public AntZipFileset setDir(String dir) {
    setAttribute("dir", dir);
    return this;
  }

  public AntZipFileset setIncludes(String includes) {
    setAttribute("includes", includes);
    return this;
  }

  public AntZipFileset setPrefix(String prefix) {
    setAttribute("prefix", prefix);
    return this;
  }
}
