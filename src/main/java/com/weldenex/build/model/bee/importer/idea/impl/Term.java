package com.weldenex.build.model.bee.importer.idea.impl;

import org.jdom.Element;

public class Term {
    public static final String termJdk = "jdk";

    public static final String termProjectDir = "$PROJECT_DIR$";
    public static final String termModuleDir = "$MODULE_DIR$";
    public static final String termContent = "content";

    public static final String termProjectModuleManager = "ProjectModuleManager";
    public static final String termJavacSettings = "JavacSettings";
    public static final String termProjectRootManager = "ProjectRootManager";
    public static final String termLibraryTable = "libraryTable";
    public static final String termCompilerConfiguration = "CompilerConfiguration";
    public static final String termExcludeFromCompile = "excludeFromCompile";

    public static final String includeSubdirectories = "includeSubdirectories"; // attribute of 'excludeFromCompile "true/false
    public static final String termAntConfiguration = "AntConfiguration";
    public static final String termLibrary = "library";
    public static final String termModuleLibrary = "module-library";
    public static final String termClasses = "CLASSES";
    public static final String termOrderEntry = "orderEntry";
    public static final String termModule = "module";
    public static final String termNewModuleRootManager = "NewModuleRootManager";
    public static final String termInheitCompilerOutput = "inherit-compiler-output";
    public static final String termModules = "modules";
    public static final String termSourceFolder = "sourceFolder";
    public static final String termExcludeFolder = "excludeFolder";
    public static final String termOutput = "output";
    public static final String termOutputTest = "output-test";

    public static final String termFile = "file://";
    public static final String termFileMODULE_DIR = "file://$MODULE_DIR$";
    public static final String termFilePROJECT_DIR = "file://$PROJECT_DIR$";

    public static final String termJar = "jar://";
    public static final String termJarPROJECT_DIR = "jar://$PROJECT_DIR$";
    public static final String termJarMODULE_DIR = "jar://$MODULE_DIR$";
    public static final String termExported = "exported";
    public static final String termWildcardResourcePatterns = "wildcardResourcePatterns";
    public static final String termBuildFile = "buildFile";

    public static final String termEntry = "entry";
    public static final String termRunManager = "RunManager";

    /**
     * True when the element's name attribute equals term; an element without a name attribute
     * gives false.
     */
    public static boolean isElementOfType(Element element, String term) {
        return term.equals(element.getAttributeValue("name"));
    }

    public static String getUrlAttributeRelative(Element element,  String prefix) {
        assert element != null;
        assert prefix != null;
        String path = element.getAttributeValue("url");
        if (path != null) {
            int addIndex =0;
            if (path.startsWith(termJar)) {
                addIndex = termJar.length();
            } else if (path.startsWith(termFile)) {
                addIndex = termFile.length();
            }
            if (addIndex != 0) {
                int beginIdex = prefix.length() + addIndex;
                // The length check keeps charAt from reading past the end when the url stops right
                // after the prefix.
                if (path.length() > beginIdex && path.charAt(beginIdex) == '/') {
                    beginIdex ++;
                }
                path = path.substring(beginIdex);
                if (path.length() == 0) {
                    path = ".";
                }

            }
        }
        return path;
    }


    public static String getUrlRelativeToModule(Element element) {
        return getUrlAttributeRelative(element, "$MODULE_DIR$");
    }

    public static String getJarPath(Element element, String prefixToRemove) {
        assert prefixToRemove != null;
        String path = element.getAttributeValue("url");
        if (path != null) {
            int addIndex =0;
            int minus = 0;
            if (path.startsWith(termJar)) {
                addIndex = termJar.length();
                minus=2;
            } else if (path.startsWith(termFile)) {
                addIndex = termFile.length();
            }
            if (addIndex != 0) {
                path = path.substring(addIndex + prefixToRemove.length(), path.length() - minus);
            }
        }
        return path;
    }
}
