/*
 * Names the XML tags and attributes used when the Bee model is written and read, extending the
 * shared ModelXml names.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.utils.ModelXml;

public interface BeeXml extends ModelXml {

  String BEE = "bee";
  String GROUP = "group";
  String MODEL = "model";
  String JDK_LIST = "jdk-list";
  String JDK = "jdk";
  String LANG_LEVEL = "lang-level";
  String MODEL_SETTINGS = "settings";
  String EXT_SCRIPTS = "externalScripts";

  String GLOBAL = "global";
  String DEPENDENCY = "dependency";
  String EXCLUDED_LAYOUT = "excluded-layout";
  String EXCLUDED_COMPILATION = "excluded-compile";

  String IGNORED_FILES = "ignored-files";

  /**
   * Tag of each entry under an excluded list; BeeExcludedElements writes one per excluded element,
   * with a path attribute.
   */
  String ELEMENT = "element";
  
  String IS_TEST = "isTest";
  String IS_MAIN = "isMain";

  String CONTENT_ROOT = "content-root";

  String PACKAGE_PREFIX = "prefix";

  String OUTPUT_PATH = "output-path";
}
