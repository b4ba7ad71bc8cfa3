/*
 * A node of the installation tree that can return its enclosing FlyDesktop and shares the layout
 * XML names.
 */
package com.weldenex.build.model.fly;

import com.weldenex.build.model.project.BuildElement;

public interface FlyElement extends BuildElement, FlyXml {
  public FlyDesktop getFly();
}
