/*
 * Tests the Xopek Ant task against the example build.xml. setUp runs its "split" target in a fresh
 * Ant project with work.dir under target/xopek-test and collects error-level log messages, so each
 * test starts after one split run. The first test compares the copied class files with their
 * sources, the second reads the mapping file through MapFileReader, and the third drives the task
 * directly to check its error messages.
 */
package com.weldenex;

import com.weldenex.util.Utf8Stream;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;
import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs the example build.xml in Ant; its "prepare" target writes the input.
 */
public class XopekTest extends TestCase {
    /**
     * Absolute, so the paths in expected messages match the ones the task builds from it.
     */
    private final File myWork = new File("target/xopek-test").getAbsoluteFile();
    private final List myErrors = new ArrayList();
    private Project myProject;

    protected void setUp() {
        myProject = new Project();
        myProject.init();
        myProject.setUserProperty("work.dir", myWork.getPath());
        myProject.addBuildListener(new DefaultLogger() {
            public void messageLogged(BuildEvent event) {
                // Only error-level messages are kept; the first test expects exactly one, for a
                // class that has no mapped file.
                if (event.getPriority() == Project.MSG_ERR) myErrors.add(event.getMessage());
            }
        });
        ProjectHelper.configureProject(myProject, new File("examples/xopek/build.xml"));
        myProject.executeTarget("split");
    }

    private String read(String path) throws Exception {
        return Utf8Stream.getText(new File(myWork, path));
    }

    /**
     * Configures a task over the files that split left in the work dir, with core/src as its only
     * source root and its output under dest.
     */
    private Xopek task(String dest) {
        Xopek task = new Xopek();
        task.setProject(myProject);
        task.setMapFile(new File(myWork, "proguard.map").getPath());
        task.setClassPath(new File(myWork, "classes").getPath());
        task.setObfuscationPath(new File(myWork, "obfuscated").getPath());
        task.setDestPath(new File(myWork, dest).getPath());
        SourceRoot root = task.createSourceRoot();
        root.setRoot("core/src");
        task.addConfiguredSourceRoot(root);
        return task;
    }

    public void testCopiesObfuscatedClassesPerSourceRoot() throws Exception {
        assertEquals(read("obfuscated/a/a.class"), read("split/core/src/a/a.class"));
        assertEquals(read("obfuscated/a/b.class"), read("split/core/src/a/b.class"));
        assertEquals(read("obfuscated/com/acme/app/Main.class"), read("split/app/src/com/acme/app/Main.class"));
        // List.toString renders the messages as "[message]", so this also checks that no other
        // error was logged.
        assertEquals("[Not found obfuscated class com.acme.app.Unused]", myErrors.toString());
    }

    public void testMapFileRules() throws Exception {
        MapFileReader reader = new MapFileReader(new File(myWork, "proguard.map").getPath());
        assertEquals("a.a", reader.getObfuscatedName("com.acme.Core"));
        assertEquals("a.b", reader.getObfuscatedName("com.acme.Core$Inner"));
        assertEquals("com.acme.app.Main", reader.getObfuscatedName("com.acme.app.Main"));
        // A member entry such as "int count" is not a class name and maps to null.
        assertNull(reader.getObfuscatedName("int count"));
        assertNull(reader.getObfuscatedName("com.acme.app.Unused"));
    }

    public void testFailures() throws Exception {
        try {
            // Targets split, which setUp has already filled, so creating the output files fails.
            task("split").execute();
            fail();
        } catch (BuildException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot create new file: "));
        }
        // With a source class deleted, a fresh destination fails on the missing input instead, and
        // the message carries its absolute path.
        assertTrue(new File(myWork, "obfuscated/a/a.class").delete());
        try {
            task("again").execute();
            fail();
        } catch (BuildException e) {
            assertEquals("Cannot find file to copy: " + new File(myWork, "obfuscated/a/a.class").getPath(), e.getMessage());
        }
    }
}
