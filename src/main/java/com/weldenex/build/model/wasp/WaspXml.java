/*
 * Names the tag the packaging model hands to its XML restorer.
 */
package com.weldenex.build.model.wasp;

import com.weldenex.build.model.utils.ModelXml;

public interface WaspXml extends ModelXml {
  String WASP = "wasp";
}
