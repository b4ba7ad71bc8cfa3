/*
 * Names used when the installation layout is written to XML and read back. InstallationLayout uses
 * LAYOUT and FOLDER, and FlyManifest passes MANIFEST to its XML restorer.
 */
package com.weldenex.build.model.fly;

import com.weldenex.build.model.utils.ModelXml;

public interface FlyXml extends ModelXml {
  public static final String FLY = "fly";
  public static final String LAYOUT = "layout";
  public static final String FOLDER = "folder";
  public static final String JAR = "jar";
  public static final String JAR_BOX = "jar-box";
  public static final String MANIFEST = "manifest";
  public static final String FILE_COPY = "copy";
  public static final String INPLACE_CONTENT = "inplace";
  public static final String LIBRARY_CONTAINER = "container";
  public static final String LIBRARY_TYPE = "type";
  public static final String LIBRARY_MODULE = "module";
  public static final String LIBRARY_PROJECT = "project";
  public static final String LIBRARY_GLOBAL = "global";
}
