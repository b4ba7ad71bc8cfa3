/*
 * An Ant unzip task that extracts the src archive into dest.
 */
package com.weldenex.build.model.ant;

public class AntUnzip extends AntTask{

  public AntUnzip(String src, String dest) {
    super("unzip");
    setAttribute("src", src);
    setAttribute("dest", dest);
  }
}
