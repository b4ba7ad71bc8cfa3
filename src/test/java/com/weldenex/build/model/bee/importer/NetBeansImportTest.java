/*
 * Writes NetBeans project folders under target/netbeans-test, loads them through the factory's
 * "NetBeans" importer inside a freshly built application container, and checks the modules that
 * come out. The first test checks that one project becomes one module, with its main and test
 * roots taken from project.properties. The second writes two projects that refer to each other and
 * checks that both load with a dependency each way. The load helper is the only way the tests
 * reach the importer, and it builds a new container on every call.
 */
package com.weldenex.build.model.bee.importer;

import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSourceFactory;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.bee.impl.BeeImportFilesImpl;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.platform.application.impl.ApplicationContainerImpl;
import com.weldenex.platform.callContext.AbstractCallContext;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.util.Utf8Stream;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.util.List;

import junit.framework.TestCase;

/**
 * A NetBeans project folder imported through the registry, as the program loads a project.
 */
public class NetBeansImportTest extends TestCase {
  /**
   * Makes the missing parent folders first, since every file here sits in a subfolder such as
   * nbproject or src/app.
   */
  private static void write(File file, String text) throws Exception {
    file.getParentFile().mkdirs();
    Utf8Stream.writeText(file, text);
  }

  public void testNetBeansProjectBecomesAModuleWithItsSourceAndTestRoots() throws Exception {
    // Made absolute so the expected path at the check below, built from this folder, can match the
    // module's absolute source path.
    File dir = new File("target/netbeans-test/app").getAbsoluteFile();
    // The XML names its roots only by property key (src.dir, test.src.dir); the folders themselves
    // come from project.properties.
    write(new File(dir, "nbproject/project.xml"), "<project xmlns=\"http://www.netbeans.org/ns/project/1\">"
        + "<type>org.netbeans.modules.java.j2seproject</type><configuration>"
        + "<data xmlns=\"http://www.netbeans.org/ns/j2se-project/3\"><name>app</name>"
        + "<source-roots><root id=\"src.dir\"/></source-roots><test-roots><root id=\"test.src.dir\"/></test-roots>"
        + "</data></configuration></project>");
    // Maps src.dir to src and test.src.dir to test, so the two roots resolve to dir/src and
    // dir/test.
    write(new File(dir, "nbproject/project.properties"), "src.dir=src\ntest.src.dir=test\nmain.class=app.Main\njavac.classpath=\nplatform.active=default_platform\n");
    write(new File(dir, "src/app/Main.java"), "package app; class Main {}");
    write(new File(dir, "test/app/MainTest.java"), "package app; class MainTest {}");

    BeeModule[] modules = load(dir).getModules();
    assertEquals(1, modules.length);
    assertEquals("app", modules[0].getName());
    // The checks below expect the main root at index 0 and the test root at index 1, the order of
    // the roots in project.xml.
    List roots = modules[0].getSourceFolders(true);
    assertEquals(2, roots.size());
    assertEquals(new File(dir, "src").getPath(), ((BeeSourcePath) roots.get(0)).getAbsolutePath());
    assertFalse(((BeeSourcePath) roots.get(0)).isTestSource());
    assertTrue(((BeeSourcePath) roots.get(1)).isTestSource());
  }

  public void testSubprojectsThatReferToEachOtherAreEachLoadedOnce() throws Exception {
    File root = new File("target/netbeans-test/cycle").getAbsoluteFile();
    // Project a refers to b and b refers back to a, which makes a cycle.
    writeReferringProject(new File(root, "a"), "a", "b");
    writeReferringProject(new File(root, "b"), "b", "a");

    // Only a is loaded directly, so b can be reached only through a's reference.
    BeeProject bee = load(new File(root, "a"));
    // Exactly two modules: b's reference back to a has to resolve to the module already loaded,
    // not to a second copy.
    assertEquals(2, bee.getModules().length);
    assertTrue(bee.getModule("a").containsDependencyOn(bee.getModule("b")));
    assertTrue(bee.getModule("b").containsDependencyOn(bee.getModule("a")));
  }

  private static void writeReferringProject(File dir, String name, String other) throws Exception {
    write(new File(dir, "nbproject/project.xml"), "<project><type>org.netbeans.modules.java.j2seproject</type><configuration>"
        + "<data><name>" + name + "</name><source-roots><root id=\"src.dir\"/></source-roots></data>"
        + "<references><reference><foreign-project>" + other + "</foreign-project></reference></references>"
        + "</configuration></project>");
    // The foreign-project entry names the sibling, and the project.<name> property maps that name
    // to ../<name>, the sibling folder relative to this one.
    write(new File(dir, "nbproject/project.properties"), "src.dir=src\nproject." + other + "=../" + other + "\nplatform.active=default_platform\n");
  }

  private static BeeProject load(File dir) throws Exception {
    // Called on every load, before the factory is asked for the "NetBeans" importer.
    ImporterRegister.init();
    // A new container for each load, so the tests share no registered components.
    ApplicationContainerImpl app = new ApplicationContainerImpl(new TreeElement.PassThorughProcessor());
    // as the started container has them: itself and the workspace
    app.registerComponentInstance(app, new AbstractCallContext());
    app.registerComponentInstance(new BuildDeskWorkspace(), new AbstractCallContext());
    // The same FleaFile serves as the root of the import files and as the project file, and the
    // folder's own name becomes the project name.
    FleaFile project = new FleaFile(dir.getPath());
    return new BeeProjectSourceFactory().create(app, "NetBeans", "5.0")
        .load(new ProjectInfo(new BeeImportFilesImpl(project), project, dir.getName()), new AbstractCallContext());
  }
}
