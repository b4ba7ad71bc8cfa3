/*
 * Ant task that generates an Ant build file from an IDEA project. Ant supplies attributes through
 * the bean setters, then execute checks the three required paths, optionally checks the project,
 * and saves the build plus, by default, its workspace. Checked import and save failures are
 * rethrown as BuildException, so Ant fails the build.
 */
package com.weldenex.build.idea.teamServer;

import com.weldenex.build.model.bee.importer.CannotImportProjectException;
import com.weldenex.platform.save.CannotSaveException;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class BuildGeneratorTask extends Task {

    /**
     * These three path attributes are required; they stay null until Ant sets them.
     */
    private String iprFile;
    private String buildFile;
    private String buildOutputDir;
    private String ideaHome;
    /**
     * The defaults apply when an attribute is omitted: IDEA globals and globals checks are off,
     * and everything else is on.
     */
    private boolean readIdeaGlobals = false;
    private boolean generateWorkspace = true;

    private boolean includeTestRoots = true;
    private boolean declareExtensions = true;
    private boolean useProjectOutputPath = true;
    private boolean checkProject = true;
    private boolean checkGlobals = false;
    private boolean checkSourceRootsForExistance = true;


    /**
     * All required attributes are validated before any import work starts.
     */
    public void execute() throws BuildException {
        checkConfigured(iprFile, "iprFile");
        checkConfigured(buildFile, "buildFile");
        checkConfigured(buildOutputDir, "buildOutputDir");

        try {
            // The constructor already imports the project, so import failures surface here as
            // CannotImportProjectException; ideaHome is optional and passes as null.
            BuildGenerator discoverer = new BuildGenerator(
                    this,
                    new File(iprFile),
                    new File(buildFile),
                    new File(buildOutputDir),
                    ideaHome == null ? null : new File(ideaHome),
                    includeTestRoots,
                    declareExtensions,
                    readIdeaGlobals,
                    useProjectOutputPath,
                    checkGlobals,
                    checkSourceRootsForExistance);

            // The check runs before save, and its findings only go to the log.
            if (checkProject) {
                discoverer.check();
            }
            discoverer.save(generateWorkspace);
        }
        catch (CannotImportProjectException e) {
            throw new BuildException("Cannot import IDEA project", e);
        }
        catch (IOException e) {
            throw new BuildException(e);
        }
        catch (CannotSaveException e) {
            throw new BuildException(e);
        }
    }

    /**
     * Only null is rejected; an empty string passes and becomes new File("").
     */
    private void checkConfigured(String value, String attribute) {
        if (value == null) {
            throw new BuildException("Attrubute \"" + attribute + "\" is required");
        }
    }

    /**
     * Ant maps each attribute to these setters by name, so an attribute such as includeTestRoots
     * calls setIncludeTestRoots.
     */
    public boolean isIncludeTestRoots() {
        return includeTestRoots;
    }

    public void setIncludeTestRoots(boolean includeTestRoots) {
        this.includeTestRoots = includeTestRoots;
    }

    public String getIprFile() {
        return iprFile;
    }

    public void setIprFile(String iprFile) {
        this.iprFile = iprFile;
    }

    public String getBuildFile() {
        return buildFile;
    }

    public void setBuildFile(String buildFile) {
        this.buildFile = buildFile;
    }

    public String getBuildOutputDir() {
        return buildOutputDir;
    }

    public void setBuildOutputDir(String buildOutputDir) {
        this.buildOutputDir = buildOutputDir;
    }

    public String getIdeaHome() {
        return ideaHome;
    }

    public void setIdeaHome(String ideaHome) {
        this.ideaHome = ideaHome;
    }

    public boolean isCheckProject() {
        return checkProject;
    }

    public void setCheckProject(boolean checkProject) {
        this.checkProject = checkProject;
    }

    public boolean isReadIdeaGlobals() {
        return readIdeaGlobals;
    }

    public void setReadIdeaGlobals(boolean readIdeaGlobals) {
        this.readIdeaGlobals = readIdeaGlobals;
    }

    public boolean isGenerateWorkspace() {
        return generateWorkspace;
    }

    public void setGenerateWorkspace(boolean generateWorkspace) {
        this.generateWorkspace = generateWorkspace;
    }

    public boolean isDeclareExtensions() {
        return declareExtensions;
    }

    public void setDeclareExtensions(boolean declareExtensions) {
        this.declareExtensions = declareExtensions;
    }

    public boolean isUseProjectOutputPath() {
        return useProjectOutputPath;
    }

    public void setUseProjectOutputPath(boolean useProjectOutputPath) {
        this.useProjectOutputPath = useProjectOutputPath;
    }

    public boolean isCheckGlobals() {
        return checkGlobals;
    }


    public void setCheckGlobals(boolean checkGlobals) {
        this.checkGlobals = checkGlobals;
    }

    public boolean isCheckSourceRootsForExistance() {
        return checkSourceRootsForExistance;
    }

    public void setCheckSourceRootsForExistance(boolean checkSourceRootsForExistance) {
        this.checkSourceRootsForExistance = checkSourceRootsForExistance;
    }

    /**
     * Runs the task outside Ant, with the two-argument log sent to stdout; Task.log(String)
     * forwards to it. No Ant project is set, so loadProject copies only system properties.
     */
    public static void main(String[] args) {
        BuildGeneratorTask task = new BuildGeneratorTask() {
            public void log(String msg, int msgLevel) {
                System.out.println(msg);
            }
        };
        task.setIprFile("/Users/devuser/Test/projects/JavaTest/JavaTest.ipr");
        task.setBuildFile("/Users/devuser/Test/projects/JavaTest/JavaTest-gen.xml");
        task.setIncludeTestRoots(true);
        task.setBuildOutputDir("/Users/devuser/Test/projects/JavaTest/out");
        task.setUseProjectOutputPath(true);
        task.setCheckSourceRootsForExistance(false);
        task.execute();
    }
}
