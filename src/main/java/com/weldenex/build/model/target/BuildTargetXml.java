/*
 * Element names for the target model's XML form: the definitions and deps sections, each target
 * entry, and packaging.
 */
package com.weldenex.build.model.target;

import com.weldenex.build.model.utils.ModelXml;

public interface BuildTargetXml extends ModelXml {
  static final String TARGET_MODEL = "target-model";
  static final String TARGET_DEFS = "target-defs";
  static final String DEPS = "deps";
  static final String TARGET = "target";
  static final String PACKAGING = "packaging";
}
