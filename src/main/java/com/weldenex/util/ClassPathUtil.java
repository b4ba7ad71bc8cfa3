package com.weldenex.util;

import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.net.URL;

/**
 * Utility methods to determine the location of certain important files and program locations.
 *
 */
public class ClassPathUtil {
  /**
   * Determine how the definition of the passed class was loaded from the file system.
   * Note that the path is <b>not</b> converted to a canonical path
   */
  public static FleaFile getClassRoot(Class thisClass) {
    // Example: class a.B gives "/a/B.class".
    String resName = "/" + thisClass.getName().replace('.', '/') + ".class";
    URL res = thisClass.getResource(resName);
    assert res != null: "Resource not found: " + resName;

    // Only encoded spaces are decoded; other percent escapes stay in the path.
    String path = res.getPath().replaceAll("%20", " ");
    return extractRootFile(path, resName);
  }

  public static FleaFile extractRootFile(String path, String resName) {
    // Cuts the resource suffix off; for a jar URL this leaves "file:/x/lib.jar!".
    String ioPath = path.substring(0, path.length() - resName.length());

    if (ioPath.endsWith(".jar!") && ioPath.startsWith("file:/")) {
      // Drops the trailing "!" and the "file:" prefix but keeps the leading slash, giving
      // "/x/lib.jar".
      ioPath = ioPath.substring(0, ioPath.length() - 1);
      ioPath = ioPath.substring("file:/".length() - 1);
    }
    File root;

    root = new File(ioPath);
    assert root.exists(): root.getAbsolutePath();
    return new FleaFile(root);
  }

  public static FleaFile getDistributveRootFrom(FleaFile classRoot) {
    // the distribution root is two levels above the class root
    FleaFile distribRoot = classRoot.getParentFleaFile().getParentFleaFile();

    assert distribRoot.asIoFile().exists(): distribRoot.getAbsolutePath();
    return distribRoot;
  }

  public static String getCurrentJavaCmd() {
    // this is where java.lang.String is installed
    FleaFile stringClass = getClassRoot(String.class);

    //find JRE home
    FleaFile jreHome = stringClass.getParentFleaFile().getParentFleaFile();

    String java;
    if (RuntimeInfo.isMac) {
      // On macOS the java launcher is looked up under Home/bin.
      return jreHome.getPath() + "/Home/bin/java";
    }
    else {
      String javaHome = jreHome.getPath();

      FleaFile jdkHome = jreHome.getParentFleaFile();
      if (jdkHome != null) {
        FleaFile javacPath = new FleaFile(jdkHome, "bin/javac.exe");
        // When the JRE sits inside a JDK, detected by javac.exe next to it, the JDK's java is
        // used; this check only succeeds on Windows.
        if (javacPath.exists()) javaHome = jdkHome.getPath();
      }

      java = javaHome + "/bin/java";
    }
    return java;
  }

  public static String getJavaCmd(String jdkHome) {
    return PathUtil.normalizePath(jdkHome + "/bin/java");
  }
}
