/*
 * Resolves the application's on-disk layout from the JVM working directory: every location here is
 * built from the parent of user.dir, and production and development layouts differ only in
 * subfolder names. getAntClassPath combines these locations into one path string, in this order:
 * compiled class roots (dev mode only), jars from the library folder, then jars from the Ant
 * home's lib folder.
 */
package com.weldenex.build.application;

import com.weldenex.util.ClassPathUtil;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class BuildDeskPath {

    public static FleaFile getAntHome() {
        // Ant home is tools/ant, so it moves with getToolsDir and, through it, with the working
        // directory.
        return new FleaFile(getToolsDir(), "ant");
    }

    public static FleaFile getToolsDir() {
        // tools sits beside the working directory; for example, user.dir /app/bin gives
        // /app/tools.
        return new FleaFile(getWorkingDir().getParentFleaFile(), "tools");
    }

    public static FleaFile getMakeNsisPath() {        
        // The relative child path holds a separator, so the executable is resolved two levels
        // below tools.
        return new FleaFile(getToolsDir(), "NSIS/makensis.exe");
    }

    public static FleaFile getTemplatesDir() {
        // Production keeps templates directly beside bin; any other mode looks under
        // BuildDesk/templates in the same parent.
        if (RuntimeInfo.isProductionMode()) {
            return new FleaFile(getWorkingDir().getParentFleaFile(), "templates");
        }
        else {
            return new FleaFile(getWorkingDir().getParentFleaFile(), "BuildDesk/templates");
        }
    }

    public static FleaFile getExamplesDir() {
        if (RuntimeInfo.isProductionMode()) {
            return new FleaFile(getWorkingDir().getParentFleaFile(), "examples");
        }
        else {
            return new FleaFile(getWorkingDir().getParentFleaFile(), "BuildDesk/examples");
        }
    }

    public static FleaFile getWorkingDir() {
        // user.dir is read on every call, so changing that property moves every path derived here.
        FleaFile dir = new FleaFile(System.getProperty("user.dir"));
        // The bin check runs only outside headless mode and only with assertions enabled, so
        // headless callers may start from any directory.
        if (!RuntimeInfo.isHeadless()) {
            assert "bin".equals(dir.getName()) : "Working directory should be <bin>, not <" + dir.getName() + ">";
        }
        return dir;
    }

    public static FleaFile getDevClassesDir() {
        // The assertion is the only mode guard; with assertions disabled this returns a path in
        // any mode.
        assert (RuntimeInfo.isDevMode());
        // Returns the parent of the class root; for example, a root at classes/main yields
        // classes.
        return ClassPathUtil.getClassRoot(BuildDeskPath.class).getParentFleaFile();
    }
    
    public static String getAntClassPath() {
        List roots = new ArrayList();
        // Class roots are collected before any jar, so they come first in the resulting path.
        if (RuntimeInfo.isDevMode()) {
            collect(roots, "classes/main");
            collect(roots, "classes/test");
        }

        FleaFile jars = getLibFolder();
        File[] all = jars.asIoFile().listFiles();
        // listFiles returns null when the folder is missing or is not a directory, so the folder
        // is required to exist.
        assert all != null: jars.getAbsolutePath();

        for (int i = 0; i < all.length; i++) {
            String path = all[i].getAbsolutePath();
            // The match ignores case, so Foo.JAR is included; other files and subfolders are
            // skipped.
            if (path.toLowerCase().endsWith(".jar")) {
                roots.add(path);
            }
        }

        {
            // The inner block keeps lib and antJars local to the Ant jar step.
            FleaFile lib = new FleaFile(getAntHome(), "lib");
            File[] antJars = lib.asIoFile().listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return pathname.getName().toLowerCase().endsWith(".jar");
                }
            });
            assert antJars != null;
            for (int i = 0; i < antJars.length; i++) {
                roots.add(antJars[i].getAbsolutePath());
            }
        }


        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < roots.size(); i++) {
            // Each root is appended in list order through PathUtil.addPath.
            PathUtil.addPath(sb, (String) roots.get(i));
        }
        return sb.toString();
    }

    /**
     * Dev mode reads jars from lib, while every other mode reads them from jars, both beside the
     * working directory.
     */
    private static FleaFile getLibFolder() {
        if (RuntimeInfo.isDevMode()) {
            return new FleaFile(getWorkingDir().getParentFleaFile(), "lib");
        }
        else {
            return new FleaFile(getWorkingDir().getParentFleaFile(), "jars");
        }
    }

    private static void collect(List roots, String child) {
        // Every entry in the folder, file or subfolder, is added unfiltered and in listFiles
        // order.
        FleaFile main = new FleaFile(getWorkingDir().getParentFleaFile(), child);
        File[] all = main.asIoFile().listFiles();
        assert all != null: main.getAbsolutePath();
        for (int i = 0; i < all.length; i++) {
            roots.add(all[i].getAbsolutePath());
        }
    }
}
