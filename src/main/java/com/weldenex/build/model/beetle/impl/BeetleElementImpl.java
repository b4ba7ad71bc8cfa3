/*
 * Base class for beetle model nodes. It returns null for both the path id and the children info,
 * and inherits all other behaviour from BuildElementImpl.
 */
package com.weldenex.build.model.beetle.impl;

import com.weldenex.build.model.beetle.BeetleElement;
import com.weldenex.build.model.beetle.BeetleXml;
import com.weldenex.build.model.project.impl.BuildElementImpl;
import com.weldenex.platform.model.path.ChildrenInfo;

public class BeetleElementImpl extends BuildElementImpl
      implements BeetleElement, BeetleXml {

  public String getPathID() {
    return null;
  }

  public ChildrenInfo getChildrenInfo() {
    return null;
  }

}
