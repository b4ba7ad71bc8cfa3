/*
 * Tests the genbuild Ant task by running the example build.xml's "generate" target with out.dir,
 * ipr.file and include.tests as user properties, recording every logged message. The first test
 * checks the log, the generated App-gen.xml and its .workspace file for the example .ipr. The next
 * two run on a fresh copy of the example project, changed before the run, to check left-out test
 * roots, a missing source root and a sibling root whose name shares a prefix. The last checks two
 * failure messages.
 */
package com.weldenex.build.idea.teamServer;

import com.weldenex.util.Utf8Stream;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Delete;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Runs the example build.xml in Ant, as the task's users do.
 */
public class BuildGeneratorTaskTest extends TestCase {
    private static final File EXAMPLE = new File("examples/genbuild");
    /**
     * One folder per test class; copyExample clears its project subfolder before each copy.
     */
    private final File myOut = new File("target/genbuild-test/" + getClass().getName());
    /**
     * JUnit 3 makes a new TestCase instance for each test method, so each test sees only the
     * messages of its own runs.
     */
    private final List myLog = new ArrayList();

    private Project runAnt(File ipr, String includeTests) {
        Project project = new Project();
        project.init();
        project.setUserProperty("out.dir", myOut.getAbsolutePath());
        project.setUserProperty("ipr.file", ipr.getAbsolutePath());
        // Passed as text; the tests use "true" and "false", and the log states which one took
        // effect.
        project.setUserProperty("include.tests", includeTests);
        project.addBuildListener(new DefaultLogger() {
            // Messages of every level are recorded, so contains matches whole messages exactly.
            public void messageLogged(org.apache.tools.ant.BuildEvent event) {
                myLog.add(event.getMessage());
            }
        });
        ProjectHelper.configureProject(project, new File(EXAMPLE, "build.xml"));
        project.executeTarget("generate");
        return project;
    }

    /**
     * Names of the top-level target elements in document order, used to compare where targets
     * appear.
     */
    private List targetNames(Element root) {
        List result = new ArrayList();
        List targets = root.getChildren("target");
        for (int i = 0; i < targets.size(); i++) {
            result.add(((Element) targets.get(i)).getAttributeValue("name"));
        }
        return result;
    }

    private String text(String name) throws IOException {
        return Utf8Stream.getText(new File(myOut, name));
    }

    public void testGeneratesBuildAndWorkspaceForTheExampleProject() throws Exception {
        runAnt(new File(EXAMPLE, "project/App.ipr"), "true");

        assertTrue(myLog.toString(), myLog.contains("Test roots are included"));
        assertTrue(myLog.contains("Checking project..."));
        assertTrue(myLog.contains("Checking done, errors: 0 warnings: 1"));
        assertTrue(myLog.contains("Generating build..."));
        assertTrue(myLog.contains("Build workspace saved to: " + new File(myOut, "App-gen.xml.workspace").getAbsolutePath()));

        Document build = new SAXBuilder().build(new File(myOut, "App-gen.xml"));
        List targets = targetNames(build.getRootElement());
        // app depends on core, although the .ipr lists app first
        assertTrue(targets.indexOf("compile.core") >= 0);
        // With compile.core known to be present, this fails if compile.app is missing (-1) or
        // comes first.
        assertTrue(targets.indexOf("compile.core") < targets.indexOf("compile.app"));
        String xml = text("App-gen.xml");
        assertTrue(xml.contains("<target name=\"compile.app\" depends=\"prepare.extensions,compile.core\">"));
        assertTrue(xml.contains("<path id=\"module.core.test.path\">"));
        // the project library and the module libraries of the .iml files
        assertTrue(xml.contains("${project.dir}/lib/junit.jar"));
        assertTrue(xml.contains("${project.dir}/core/lib/util.jar"));
        assertTrue(xml.contains("${project.dir}/app/lib/app-lib.jar"));

        Element workspace = new SAXBuilder().build(new File(myOut, "App-gen.xml.workspace")).getRootElement();
        assertEquals("workspace", workspace.getAttributeValue("name"));
        assertTrue(text("App-gen.xml.workspace").contains("<property name=\"jdk.1.5.home\" value=\"${jdk.home}\" />"));
    }

    /**
     * Deletes any earlier copy, then copies the example project to out/project, skipping the paths
     * matched by the Ant exclude pattern; null excludes nothing.
     */
    private File copyExample(String excludes) {
        File copy = new File(myOut, "project");
        Project ant = new Project();
        ant.init();
        Delete delete = new Delete();
        delete.setProject(ant);
        delete.setDir(copy);
        delete.execute();
        Copy copyTask = new Copy();
        copyTask.setProject(ant);
        FileSet files = new FileSet();
        files.setDir(new File(EXAMPLE, "project"));
        files.setExcludes(excludes);
        copyTask.addFileset(files);
        copyTask.setTodir(copy);
        copyTask.execute();
        return copy;
    }

    public void testTestRootsLeftOutAndMissingSourceRootReported() throws Exception {
        // Leaves out the core/test folder, which core's module still lists as a test root.
        File copy = copyExample("core/test/**");

        runAnt(new File(copy, "App.ipr"), "false");

        assertTrue(myLog.contains("Test roots are NOT included"));
        assertTrue(myLog.toString(), myLog.contains("Warning: " + new File(copy, "core/test").getAbsolutePath() + " - Source root doesn't exist"));
        // With include.tests false, no test path is written for any module.
        assertFalse(text("App-gen.xml").contains(".test.path"));
    }

    public void testRootBesideASiblingWhoseNameStartsWithItKeepsItsResources() throws Exception {
        File copy = copyExample(null);
        // src-gen begins with the text src, so matching roots by plain prefix would mix up the two
        // folders.
        File gen = new File(copy, "core/src-gen/java/core/Gen.java");
        gen.getParentFile().mkdirs();
        Utf8Stream.writeText(gen, "package core; class Gen {}");
        File iml = new File(copy, "core/core.iml");
        String src = "<sourceFolder url=\"file://$MODULE_DIR$/src\" isTestSource=\"false\"/>";
        // Adds a second sourceFolder entry for src-gen/java directly after the src entry in
        // core.iml.
        Utf8Stream.writeText(iml, Utf8Stream.getText(iml).replace(src, src + src.replace("/src", "/src-gen/java")));

        runAnt(new File(copy, "App.ipr"), "true");

        String xml = text("App-gen.xml");
        // Each root must get its own fileset, so neither root's resources are dropped.
        assertTrue(xml.contains("<fileset dir=\"${project.dir}/core/src-gen/java\">"));
        assertTrue(xml.contains("<fileset dir=\"${project.dir}/core/src\">"));
    }

    public void testFailures() {
        try {
            runAnt(new File(myOut, "missing.ipr"), "true");
            fail();
        } catch (BuildException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("IDEA project file doesn't exist") >= 0);
        }
        BuildGeneratorTask task = new BuildGeneratorTask();
        // Build file and output dir are set but iprFile is not, so execute stops at the
        // required-attribute check.
        task.setBuildFile("a.xml");
        task.setBuildOutputDir("out");
        try {
            task.execute();
            fail();
        } catch (BuildException e) {
            assertEquals("Attrubute \"iprFile\" is required", e.getMessage());
        }
    }
}
