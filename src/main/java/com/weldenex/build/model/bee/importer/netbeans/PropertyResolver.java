/*
 * Shared Resolver instances, each defined by a fixed key prefix and suffix. For example, Library
 * maps the name ant to libs.ant.classpath. JDK and JdkHome share a prefix and differ only in
 * suffix.
 */
package com.weldenex.build.model.bee.importer.netbeans;

public class PropertyResolver {
  public static final Resolver Library = new Resolver("libs.", ".classpath");
  public static final Resolver DepModule = new Resolver("reference.", ".jar");
  public static final Resolver Project = new Resolver("project.", "");
  public static final Resolver FileReference = new Resolver("file.reference.", "");
  public static final Resolver JDK = new Resolver("platforms.", ".bootclasspath");
  public static final Resolver JdkHome = new Resolver("platforms.", ".home");
}
