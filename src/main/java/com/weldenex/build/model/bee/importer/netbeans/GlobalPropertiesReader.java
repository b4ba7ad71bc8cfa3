/*
 * Loads the NetBeans global build.properties file, sorts its keys into JDK and global-library
 * names, and writes those JDKs and libraries into the project model. sync runs the two phases in
 * order. executeLoad reads the file and rebuilds the name lists, then updateBee turns each name
 * into a BeeJdk or a named library using the property values. Before any load, the getters see
 * empty properties and empty lists.
 */
package com.weldenex.build.model.bee.importer.netbeans;

import com.weldenex.build.model.bee.AccessType;
import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.importer.AbstractGlobalsReader;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.log.Logger;
import com.weldenex.util.StringUtil;
import com.weldenex.util.containers.ArrayListEx;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

public class GlobalPropertiesReader extends AbstractGlobalsReader {

    private static final Logger LOG = Logger.getInstance("com.weldenex.build.model.bee.importer.netbeans.GlobalPropertiesReader");

    private Properties myProperties = new Properties();
    private ArrayListEx myLibraries = new ArrayListEx();
    private ArrayListEx myJDKs = new ArrayListEx();

    /**
     * This field is static, so setPathSeparator changes it for every instance. Only the JDK boot
     * class path split uses it; library class paths always split on File.pathSeparator.
     */
    private static String myPathSeparator = File.pathSeparator;

    public GlobalPropertiesReader(BuildDeskWorkspace ws, BeeProject bee) {
        super (ws, bee);

    }

    public static void setPathSeparator (String separator) {
        myPathSeparator = separator;
    }

    private void recognizeEntities() {
        // The lists are cleared first so a repeated load drops names from an earlier file. Keys
        // that match neither resolver are ignored, and both lists end in natural String order.
        myLibraries.clear();
        myJDKs.clear();
        for(Iterator keys = myProperties.keySet().iterator(); keys.hasNext(); ) {
            String key = (String) keys.next();
            if (PropertyResolver.Library.canResolve(key)) {
                myLibraries.add(PropertyResolver.Library.getName(key));
            } else if (PropertyResolver.JDK.canResolve(key)) {
                myJDKs.add(PropertyResolver.JDK.getName(key));
            }
        }
        Collections.sort(myLibraries);
        Collections.sort(myJDKs);
    }

    public String[] getGlobalLibraries () {
         return (String[]) myLibraries.getElementsOfType(String.class);
    }

    public String[] getJDKs () {
        return (String[]) myJDKs.getElementsOfType(String.class);
    }

    public String getJdkHome(String jdkName) {
        return getProperty(PropertyResolver.JdkHome.getProperty(jdkName));
    }

    private static final String[] EMPTY_ARRAY = new String[] {};

    /**
     * Returns the shared empty array when the property is missing or empty. Otherwise each "${K}"
     * is replaced by the home value, where K is the JDK-home key. For example, with home
     * "/opt/jdk" and ":" as separator, "${K}/lib/rt.jar:${K}/lib/tools.jar" gives
     * "/opt/jdk/lib/rt.jar" and "/opt/jdk/lib/tools.jar".
     */
    public String[] getJdkBootClasspath(String jdkName) {
        String bootClasspath = getProperty(PropertyResolver.JDK.getProperty(jdkName));
        if (StringUtil.isEmpty(bootClasspath)) {
            return EMPTY_ARRAY;
        }
        String property = "${" + PropertyResolver.JdkHome.getProperty(jdkName) + "}";
        bootClasspath = StringUtil.replace(bootClasspath, property , getJdkHome(jdkName));
        return bootClasspath.split(myPathSeparator);

    }


    public String getProperty(String key) {
        assert key != null && key.length() > 0;
        return myProperties.getProperty(key);
    }

    public String getLibraryClasspath(String libName)  {
        return getProperty(PropertyResolver.Library.getProperty(libName));
    }


    public void sync() {
        executeLoad();
        updateBee();
    }

    public void executeLoad() {
        // A configured file replaces the default only when it is specified and valid. Any path not
        // already named build.properties is treated as a directory, and build.properties is
        // appended to it.
        FleaFile path = new FleaFile(FleaFile.getUserHomeDir(), ".netbeans/5.0");
        if(myWs.getNetBeansConfigElement().isSpecified()) {
            FleaFile userFile = myWs.getNetBeansConfigElement().getFile();
            if (userFile.isValid()) {
                path = userFile;
            }
        }
        if (!"build.properties".equals(path.getName())) {
            path = new FleaFile(path, "build.properties");
        }
        if (path.exists()) {
            // The file is registered as watched before loading, so it stays watched even if
            // loading fails. An IOException is logged at info level and leaves empty properties,
            // as a missing file does.
            try {
                myBee.getSource().addWatchedFile(path, true, "globalSettingsFile");
                myProperties = path.loadProperies();
            } catch (IOException e) {
                LOG.info(e);
                myProperties = new Properties();
            }
        } else {
             myProperties = new Properties();
        }

        recognizeEntities();


    }


    private void updateBee() {
        String[] jdks = getJDKs();
        for(int i = 0; i<jdks.length; i++) {
            String homePath = getJdkHome(jdks[i]);
            BeePath path = myBee.getPathFactory().createPath(myBee, homePath);
            BeeJdk jdk = new BeeJdk(jdks[i], path, null);
            jdk.setClasspath(getJdkBootClasspath(jdks[i]));
            // addJdk may return an existing instance, so the path, version and boot class path
            // are copied onto whichever instance was returned.
            BeeJdk added = myBee.addJdk(jdk);
            added.setPath(jdk.getPath());
            added.setVersion(jdk.getVersion());
            added.setClasspath(jdk.getClasspath());
            added.setDeclarationMissed(false);
            added.setWasRead(true);
        }

        String [] libs = getGlobalLibraries();

        // A library without a class path property stays in the model but is marked unread.
        // Otherwise empty segments are skipped: with ":" as separator, "a.jar::b.jar" adds two
        // paths.
        for(int i = 0; i<libs.length; i++) {
            BeeNamedLibrary eachLib = myBee.getGlobalLibs().findOrCreateNamedLibrary(libs[i], AccessType.READ);
            String libraryClasspath = getLibraryClasspath(libs[i]);
            if (libraryClasspath != null) {
                String [] paths = libraryClasspath.split(File.pathSeparator);
                for(int j = 0; j<paths.length; j++) {
                    String libPath = paths[j];
                    if (libPath.length() >0) {
                        BeePath path = eachLib.getPathFactory().createPath(myBee, libPath);
                        path = eachLib.addPath(path);
                        path.setWasRead(true);
                    }
                }
                eachLib.setWasRead(true);
            } else {
                eachLib.setWasRead(false);
            }
        }
    }
}
