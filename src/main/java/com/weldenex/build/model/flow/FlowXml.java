/*
 * XML names for the flow. Every phase element name starts with the buildphase- prefix, and
 * FlowModelImpl.read uses that prefix to tell phases apart from custom calls.
 */
package com.weldenex.build.model.flow;

import com.weldenex.build.model.utils.ModelXml;

public interface FlowXml extends ModelXml {
  // xml flow
  String FLOW = "flow";
  String PHASE = "buildphase-";
  String CLEAN_UP = PHASE + "cleanup";
  String COMPILE = PHASE + "compile";
  String OBFUSCATE = PHASE + "obfuscate";
  String LAYOUT = PHASE + "layout";
  String PACKAGE = PHASE + "package";
  String ANTFILE = "antfile";
  String TARGET = "target";
}
