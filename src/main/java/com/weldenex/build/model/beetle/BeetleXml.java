package com.weldenex.build.model.beetle;

import com.weldenex.build.model.utils.ModelXml;

/**
 * XML element names used by the Beetle model.
 */
public interface BeetleXml extends ModelXml {
  
  public static final String BEETLE = "beetle";

  public static final String JARS = "jars";

}
