/*
 * XML element names for modules, their source paths, libraries, classpath elements, patterns and
 * configs, added to those inherited from TreeXml.
 */
package com.weldenex.build.model.utils;

import com.weldenex.platform.model.xml.TreeXml;

public interface ModelXml extends TreeXml {

    String MODULE = "module";
    String MODULE_SOURCE_PATH = "source";
    String LIBRARY = "library";
    String CLASS_PATH_ELEMENT = "classpath-element";
    String PATTERN = "pattern";
    String CONFIG = "config";
}
