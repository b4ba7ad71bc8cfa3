/*
 * Converts between a bare name and a property key of the form prefix + name + suffix, and checks
 * whether a key has that form.
 */
package com.weldenex.build.model.bee.importer.netbeans;

public class Resolver {
  private String myPrefix;
  private String mySuffix;

  public Resolver(String prefix, String suffix) {
    myPrefix = prefix;
    mySuffix = suffix;
  }

  public String getPrefix() {
    return myPrefix;
  }

  public String getSuffix() {
    return mySuffix;
  }

  /**
   * An empty suffix matches the end of any key, so Project and FileReference test by prefix alone.
   */
  public boolean canResolve(String property) {
    return property.startsWith(getPrefix()) && property.endsWith(getSuffix());
  }

  public String getName(String property) {
    if (!canResolve(property))
      throw new IllegalArgumentException(property + " - cannot be resolved with prefix '"
                                         + getPrefix() + "' and suffix '" + getSuffix() + "'");
    // Strips both ends. Example: with prefix libs. and suffix .classpath, the key
    // libs.ant.classpath gives ant, and getProperty("ant") rebuilds the same key.
    return property.substring(getPrefix().length(),
                              property.length() - getSuffix().length());
  }

  public String getProperty(String name) {
    return getPrefix() + name + getSuffix();
  }
}
