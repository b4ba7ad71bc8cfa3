/*
 * Common base for Ant task elements, each created under its element name.
 */
package com.weldenex.build.model.ant;

public abstract class AntTask extends AntElement{

  public AntTask(String name) {
    super(name);
  }
}
