/*
 * Imports an IDEA .ipr project without a UI and writes an Ant build file for it, reporting
 * progress through an Ant task's log. The constructor does all setup, in a fixed order: it
 * registers a workspace component in a new application container, loads the project into that
 * container, then points the build file and output directories at the given locations. After that,
 * check and save work on the loaded project. Headless mode is switched on first, and
 * BuildDeskPath.getWorkingDir consults it before asserting a bin working directory.
 */
package com.weldenex.build.idea.teamServer;

import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.impl.BeeImportFilesImpl;
import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.build.model.bee.importer.idea.IdeaProjectSource;
import com.weldenex.build.model.fly.FlyDesktop;
import com.weldenex.build.model.fly.FlyProject;
import com.weldenex.build.model.generators.build.BuildContext;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.highlighting.impl.HighlightPassInfoImpl;
import com.weldenex.build.model.highlighting.impl.ProjectHighlighterVisitor;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.ProjectConfig;
import com.weldenex.build.model.project.ProjectFile;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.platform.application.impl.ApplicationContainerImpl;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.platform.model.Navigatable;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.highlighting.ErrorElement;
import com.weldenex.platform.model.highlighting.HighlightElement;
import com.weldenex.platform.model.highlighting.WarningElement;
import com.weldenex.platform.save.CannotSaveException;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class BuildGenerator {

    /**
     * Created in configureApplication; loadProject passes it to the importer and attaches the
     * project to it.
     */
    private ApplicationContainerImpl myApp;
    /**
     * Stays null until loadProject completes, so check and save depend on a constructor that
     * finished.
     */
    private BuildProject myProject;
    private Task myTask;
    private boolean myDeclareExtensions;
    private boolean myReadIdeaGlobals;
    private boolean myUseProjectOutput;
    private boolean myCheckGlobals;
    private boolean myCheckSourceRootsForExistance;


    public BuildGenerator(Task antTask,
                          File iprFile,
                          File buildFile,
                          File outputDir,
                          File ideaHome,
                          boolean includeTests,
                          boolean declareExtensions,
                          boolean readIdeaGlobals,
                          boolean useProjectOutput,
                          boolean checkGlobals,
                          boolean checkSourceRootsForExistance) throws CannotImportProjectException {

        // Switched on before any setup step runs.
        RuntimeInfo.setHeadlessMode(true);
        myTask = antTask;
        myDeclareExtensions = declareExtensions;
        myReadIdeaGlobals = readIdeaGlobals;
        myUseProjectOutput = useProjectOutput;
        myCheckGlobals = checkGlobals;
        myCheckSourceRootsForExistance = checkSourceRootsForExistance;

        // A single context serves both application setup and project loading, so their messages
        // reach the task log.
        CallContext call = new AntCallContext(antTask);

        // The order is required: loadProject uses myApp from configureApplication, and
        // configureProject uses myProject from loadProject.
        configureApplication(call, ideaHome);
        // Files are made absolute here, so relative attributes resolve against the JVM working
        // directory.
        loadProject(iprFile.getAbsoluteFile(), call);
        configureProject(buildFile.getAbsoluteFile(), outputDir.getAbsoluteFile(), includeTests);
    }

    public void save(boolean generateWorkspace) throws IOException, CannotSaveException {
        final BuildContext b = new BuildContext(false);
        prepareContext(b);
        // Team-server generation, extension declarations and module runtime classpaths are
        // requested, while globals are left uninitialised by default.
        b.setGenerateForTeamServer(true);
        b.setDeclareExtensions(myDeclareExtensions);
        b.setGenerateModuleRtClasspath(true);
        b.setInitializeGlobalsByDefault(false);
        // These replace the true values set in configureProject: the files-in-source-root check is
        // turned off, and the existence check follows the task attribute.
        myProject.getConfig().getChangeFacade().setCheckIfThereIsFilesInSourceRoot(false);
        myProject.getConfig().getChangeFacade().setCheckSourceRootsForExistance(myCheckSourceRootsForExistance);
        myTask.log("Generating build...");
        BuildFacade.constructAndSave(myProject, b);
        // The canonical form of the path is logged, so any .. segments in the buildFile attribute
        // are resolved in the message.
        myTask.log("\nBuild saved to: " + PathUtil.getCanonicalPath(myProject.getConfig().getBuildFile().getFile().getAbsolutePath()));
        // The workspace file is written only after the build file has been saved.
        if (generateWorkspace) {
            ProjectFile file = myProject.createWorkspaceFile();
            file.save();
            myTask.log("Build workspace saved to: " + file.getFile().asIoFile().getAbsolutePath());
        }
    }

    /**
     * Passes each fixed name to except, and hands the prefix compile to exceptBeginsWith; for
     * example, both compile and compile.tests begin with that prefix.
     */
    public static void prepareContext(BuildContext b) {
        b.except("property-definitions");
        b.except("module-output-info");
        b.except("module-classpath-info");
        b.except("module-jdk-info");
        b.except("global-libraries-info");
        b.except("compilation-info");
        b.except("ant-extensions");
        b.except("clear");
        b.except("clear.classes");
        b.except("prepare");
        b.except("prepare.extensions");
        b.except("justDoIt");
        b.except("precompile");
        b.except("postcompile");
        b.except("prepare.classes");
        b.except("copy.resources");
        b.exceptBeginsWith("compile");
    }


    private void configureProject(File buildFile, File outputDir, boolean includeTests) {
        // All settings go through the project's change facade; save later overrides both
        // source-root checks set here.
        ProjectConfig.ChangeFacade config = myProject.getConfig().getChangeFacade();
        config.setCheckSourceRootsForExistance(true);
        config.setCheckIfThereIsFilesInSourceRoot(true);
        config.setUseJavac2(true);

        config.getBuildFile().setFile(new FleaFile(buildFile));
        // The temporary and output directories both point at the same outputDir.
        config.getBuildTempDirectory().setFile(new FleaFile(outputDir));
        config.getBuildOutputDirectory().setFile(new FleaFile(outputDir));
        config.isHonorDependenciesOnCompile().setSelected(false);

        myTask.log("Test roots are " + (includeTests ? "included" : "NOT included"));
        if (myUseProjectOutput) {
            myTask.log("Compilation output directories are defined from project setttings");
        }
        // Adds a target named Compilation and records on it whether test roots are included.
        myProject.getTargetModel().addTarget("Compilation").getChangeFacade().setIncludeTests(includeTests);
    }

    private void configureApplication(CallContext call, File ideaHome) {
        myApp = new ApplicationContainerImpl(new TreeElement.PassThorughProcessor());
        BuildDeskWorkspace ws = new BuildDeskWorkspace();
        // An IDEA home is applied only when globals are read and a home was given; the config
        // location is logged even when no home was given.
        if (myReadIdeaGlobals) {
            if (ideaHome != null) {
                ws.setIdeaHome(ideaHome.getAbsolutePath());
                myTask.log("IDEA home: " + ws.getIdeaHome());
            }
            myTask.log("IDEA config: " + ws.getIdeaConfig(true));
        }
        else {
            myTask.log("Reading IDEA config is skipped");
        }
        // The globals check is set whether or not IDEA globals are read.
        ws.setCheckGlobals(myCheckGlobals);
        myApp.registerComponentInstance(ws, call);
    }

    private void loadProject(File iprFile, CallContext call) throws CannotImportProjectException {
        FleaFile ipr = new FleaFile(iprFile);
        if (!ipr.exists()) {
            // BuildException is unchecked, so this reaches Ant directly instead of going through
            // the CannotImportProjectException path in BuildGeneratorTask.
            throw new BuildException("IDEA project file doesn't exist: " + iprFile.getAbsolutePath());
        }

        FleaFile projectDir = ipr.getAbsoluteParent();
        myTask.log("Source .ipr file: " + iprFile.getAbsoluteFile());

        BeeImportFilesImpl importFile = new BeeImportFilesImpl(ipr);
        call.start();
        ProjectInfo info = new ProjectInfo(
                importFile,
                ipr, ipr.getName()
        );

        // Ant project properties are copied first, then system properties, so a name defined in
        // both ends with the system value.
        if (myTask.getProject() != null) {
            info.getExternalProperties().putAll(myTask.getProject().getProperties());
        }

        info.getExternalProperties().putAll(System.getProperties());

        // The skipIdeaGlobals flag is set only when IDEA globals are not read.
        if (!myReadIdeaGlobals) {
            info.set("skipIdeaGlobals", true);
        }

        BeeProject bee = new IdeaProjectSource(myApp).load(info, call);
        call.stop();
        FlyProject fly = new FlyDesktop(bee);
        // The .bdp name is appended to the full .ipr name in the same folder; for example,
        // JavaTest.ipr gives JavaTest.ipr.bdp.
        FleaFile bdp = new FleaFile(projectDir, iprFile.getName() + ".bdp");
        // The anonymous subclass makes isDemoMode always return false for the generated project.
        myProject = new BuildProject(bdp, bee, fly) {
            public boolean isDemoMode() {
                return false;
            }
        };
        // The project is attached only after it is fully constructed.
        myProject.attachTo(myApp);
    }

    public void check() {
        myTask.log("Checking project...");
        // Walks the imported bee model; errors and warnings are logged, but they do not stop a
        // later save.
        ProjectHighlighterVisitor visitor = new ProjectHighlighterVisitor();
        visitor.accept(myProject.getBee());
        HighlightPassInfoImpl info = visitor.getInfo();
        ErrorElement[] erros = info.getErrors();
        WarningElement[] warnings = info.getWarnings();
        printHighlighting("Error  : ", erros);
        printHighlighting("Warning: ", warnings);
        myTask.log("Checking done, errors: " + erros.length + " warnings: " + warnings.length);
    }

    /**
     * Writes one line per element as prefix, presentable name, then static text; the related-text
     * header and its indented list appear only when related elements exist.
     */
    private void printHighlighting(String prefix, HighlightElement[] errors) {
        for (int i = 0; i < errors.length; i++) {
            HighlightElement each = errors[i];
            int level = each.isError() ? Project.MSG_WARN : Project.MSG_WARN;
            myTask.log(prefix + each.getElement().getPresentation().getPresentableName(false) + " - " + each.getStaticText(), level);
            Navigatable[] related = each.getReleatedElements();
            if (related.length > 0) {
                myTask.log("   " + each.getRelatedText() + ":", level);
            }
            for (int j = 0; j < related.length; j++) {
                myTask.log("    - " + related[j].getPresentation().getPresentableName(false), level);
            }
        }
    }
}
