/*
 * Reads the build number and version from the /META-INF/build.txt properties resource on
 * construction. If the resource is absent or unparseable, it falls back to version "unknown" and
 * build number -1. A number of -1 is what marks a development build, while the build text depends
 * on the runtime dev-mode flag instead.
 */
package com.weldenex.update;

import com.weldenex.util.RuntimeInfo;

import java.io.InputStream;
import java.util.Properties;

public class BuildInfo {
  private int myBuildNumber = -1;
  private String myVersion;
  private static final String UNKNOWN = "unknown";

  public BuildInfo() {
    if (!load()) {
      myVersion = UNKNOWN;
      myBuildNumber = -1;
    }
  }

  private boolean load() {
    InputStream is = getClass().getResourceAsStream("/META-INF/build.txt");
    if (is == null) return false;

    Properties props = new Properties();
    try {
      props.load(is);
      // A missing "build" key makes parseInt throw on null, so load reports failure and the
      // defaults apply.
      myBuildNumber = Integer.parseInt((String)props.get("build"));
      myVersion = (String)props.get("version");
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  public boolean isDevelopmentBuild() {
    return myBuildNumber == -1;
  }

  public int getBuildNumber() {
    return myBuildNumber;
  }

  public String getVersion() {
    return myVersion;
  }

  public String getBuildText() {
    return RuntimeInfo.isDevMode() ? "Development Build" : getVersion() + " Build " + getBuildNumber();
  }

  public boolean isRelease() {
    return true;
  }

  public String getFormattedBuildDate() {
    return null;
  }
}
