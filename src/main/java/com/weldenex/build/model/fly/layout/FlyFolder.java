/*
 * A folder node that holds child files, with lookup by name, adding a child and moving a file in.
 */
package com.weldenex.build.model.fly.layout;

public interface FlyFolder extends FlyFile {
  public FlyFile[] getChildren();

  public FlyFile getChild(String name);

  public FlyFile addChild(FlyFile child);

  public void move(FlyFile kid);

  public FlyFile[] getChildren(String childName);
}
