/*
 * Imports the IDE's application-wide settings into the BeeProject and workspace held by the base
 * class. sync takes the config directory from the workspace and runs one reader per options file:
 * path macros, general IDE options, application libraries, the JDK table and file types. Each step
 * checks that its file exists, registers it with the IdeaProjectSource as a watched global
 * settings file (ide.general.xml excepted), parses it with XmlUtil and passes the root to a
 * dedicated reader. Failures are caught and logged per file, so one unreadable file does not stop
 * the others.
 */
package com.weldenex.build.model.bee.importer.idea.config;

import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.importer.AbstractGlobalsReader;
import com.weldenex.build.model.bee.importer.WorkspaceMacroPath;
import com.weldenex.build.model.bee.importer.idea.IdeaProjectSource;
import com.weldenex.build.model.bee.importer.idea.impl.xml.LibraryReadingContext;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.log.Logger;
import com.weldenex.util.XmlUtil;
import com.weldenex.vfs.FleaFile;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class IdeaConfigReader extends AbstractGlobalsReader {
    private static final Logger LOG = Logger.getInstance(IdeaConfigReader.class.getName());

    private GlobalLibrariesReader myGlobalLibrariesReader = new GlobalLibrariesReader();

    private IdeaProjectSource mySource;


    public IdeaConfigReader(BeeProject bee, BuildDeskWorkspace ws, IdeaProjectSource source) {
        super(ws, bee);
        myBee = bee;
        mySource = source;
    }

    @Override
    protected void sync() {

        FleaFile config = new FleaFile(myWs.getIdeaConfig(false));

        // Path macros are put into the workspace first, before the library and JDK files are read.
        readPathMacros(config);
        readIdeGeneral(config);
        readAppLibs(config);
        readJdkTable(config);
        readFileTypes(config);
    }

    private void readPathMacros(FleaFile config) {

        FleaFile macros = new FleaFile(config, "options/path.macros.xml");
        if (macros.exists()) {
            // Registered before parsing, so the file is watched even if the read below throws.
            mySource.addWatchedFile(macros, true, "globalSettingsFile");
            try {
                Document doc = XmlUtil.read(macros.asIoFile());
                Element root = doc.getRootElement();

                PathMacrosReader reader = new PathMacrosReader();
                reader.read(root);
                Map macrosTable = reader.getMacrosTable();

                for (Iterator names = macrosTable.keySet().iterator(); names.hasNext();) {
                    String eachMacro = (String)names.next();
                    String macroValue = (String)macrosTable.get(eachMacro);
                    // Macro names are stored in the workspace wrapped in dollar signs: a macro
                    // MAVEN_REPO with value /opt/repo becomes the path entry $MAVEN_REPO$ pointing
                    // at /opt/repo.
                    eachMacro = "$" + eachMacro + "$"; //$NON-NLS-1$
                    WorkspaceMacroPath path = myWs.getOrCreatePath(eachMacro);
                    path.setFile(macroValue);
                }
            }
            catch (Exception exception) {
                // Any parse or read error is only logged at info level; macros already set before
                // the failure stay in the workspace.
                LOG.info(exception);
            }
        }
    }

    private void readIdeGeneral(FleaFile config) {
        IdeGeneralReader reader = new IdeGeneralReader();
        FleaFile ideGeneral = new FleaFile(config, "options/ide.general.xml");
        if (ideGeneral.exists()) {
            try {
                Document doc = XmlUtil.read(ideGeneral.asIoFile());
                Element root = doc.getRootElement();

                reader.read(root);
            }
            catch (Exception exception) {
                LOG.info(exception);
            }
        }

        // Called even when the file is missing or unreadable; the charset passed is then null, as
        // it is when the option says System Default.
        myBee.setSourceCharset(reader.getCharset());
    }



    private void readFileTypes(FleaFile config) {
        FleaFile fileTypesFile = new FleaFile(config, "options/filetypes.xml");
        if (fileTypesFile.exists()) {
            mySource.addWatchedFile(fileTypesFile, true, "globalSettingsFile");
            try {
                Document doc = XmlUtil.read(fileTypesFile.asIoFile());
                Element root = doc.getRootElement();

                IgnoredFilesReader reader = new IgnoredFilesReader();
                reader.read(root);

                String[] patterns = reader.getPatternSet();
                for (int i = 0; i < patterns.length; i++) {
                    String eachPattern = patterns[i];
                    myBee.addIgnoredFilesPattern("**/"+eachPattern + "/**"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            catch (Exception exception) {
                LOG.info(exception);
            }
        }
    }

    private void readJdkTable(FleaFile config) {
        FleaFile jdkTableFile = new FleaFile(config, "options/jdk.table.xml"); //$NON-NLS-1$
        if (jdkTableFile.exists()) {
            mySource.addWatchedFile(jdkTableFile, true, "globalSettingsFile"); //$NON-NLS-1$
            try {
                Document doc = XmlUtil.read(jdkTableFile.asIoFile());
                Element root = doc.getRootElement();

                JdkTableReader reader = new JdkTableReader(myBee);
                reader.read(root);

                List jdks = reader.getJDKs();

                for (int i = 0; i < jdks.size(); i++) {
                    BeeJdk jdk = (BeeJdk)jdks.get(i);
                    // Settings are copied onto the instance addJdk returns rather than kept only
                    // on the parsed one, so the project's own entry carries the path, version,
                    // classpath and javac flag.
                    BeeJdk added = myBee.addJdk(jdk);
                    added.setPath(jdk.getPath());
                    added.setVersion(jdk.getVersion());
                    // Marks the JDK as declared in the table and as read from it.
                    added.setDeclarationMissed(false);
                    added.setClasspath(jdk.getClasspath());
                    added.setWasRead(true);
                    added.setUsedForJavacLaunch(jdk.isUsedForJavacLaunch());
                }
            }
            catch (Exception exception) {
                LOG.info(exception);
            }
        }
    }

    private void readAppLibs(FleaFile config) {
        FleaFile appLibs = new FleaFile(config, "options/applicationLibraries.xml"); //$NON-NLS-1$
        if (appLibs.exists()) {
            mySource.addWatchedFile(appLibs, true, "globalSettingsFile"); //$NON-NLS-1$
            try {
                Document doc = XmlUtil.read(appLibs.asIoFile());
                Element root = doc.getRootElement();

                // Libraries from this file are read into the project's global library set, using
                // the project's path factory.
                myGlobalLibrariesReader.read(root, new LibraryReadingContext(myBee, myBee.getGlobalLibs(), myBee.getPathFactory()));
             }
            catch (Exception exception) {
                LOG.info(exception);
            }
        }
    }
}
