/*
 * Combines the build-element, restorable-XML and beetle XML-name contracts into one type for
 * beetle model nodes.
 */
package com.weldenex.build.model.beetle;

import com.weldenex.build.model.project.BuildElement;
import com.weldenex.platform.model.xml.RestorableElement;

public interface BeetleElement extends BuildElement, RestorableElement, BeetleXml {

}
