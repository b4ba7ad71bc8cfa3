package com.weldenex.build.application;

import com.weldenex.build.model.bee.importer.ImporterRegister;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.platform.windowSystem.impl.AppFrameImpl;
import com.weldenex.util.Utf8Stream;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Starts the real application behind the licence check (the test sets the demo mode itself), under
 * the display that the build runs with.
 */
public class BuildDeskApplicationTest extends TestCase {
  /**
   * Absolute, so the child JVMs get the same home whatever their working directory.
   */
  private static final File HOME = new File("target/app-home").getAbsoluteFile();

  /**
   * The genbuild task, run earlier in the same JVM, switches the program to headless mode.
   */
  protected void setUp() {
    RuntimeInfo.setHeadlessMode(false);
  }

  /**
   * One start of the program in its own JVM: optional first argument "x,y,width,height" moves the
   * main window; prints what the window shows, then saves the settings and exits.
   */
  public static void main(final String[] args) throws Exception {
    BuildDeskApplication app = startBehindLicenceCheck();
    // Swing components are read and moved on the event thread, and main waits for that to finish.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        AppFrameImpl frame = (AppFrameImpl) BuildDeskApplication.getAppFrames()[0];
        if (args.length > 0) {
          // The bounds argument needs four comma-separated ints, else parsing throws.
          String[] b = args[0].split(",");
          frame.setBounds(new Rectangle(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]), Integer.parseInt(b[3])));
        }
        Rectangle r = frame.getBounds();
        System.out.println("bounds " + r.x + "," + r.y + "," + r.width + "," + r.height);
        System.out.println("status bar " + ((Component) frame.getStatusBar()).isShowing());
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
          JMenu menu = bar.getMenu(i);
          StringBuffer items = new StringBuffer("menu " + menu.getText() + ":");
          for (int j = 0; j < menu.getItemCount(); j++) {
            // JMenu.getItem gives null for entries that are no JMenuItem, such as separators;
            // hidden items are left out.
            if (menu.getItem(j) != null && menu.getItem(j).isVisible()) items.append(" [").append(menu.getItem(j).getText()).append("]");
          }
          System.out.println(items);
        }
      }
    });
    // Saves the settings read back by the next start; the exit is needed because the Swing threads
    // would keep the JVM alive, and java() requires code 0.
    app.shutdown(false, false);
    System.exit(0);
  }

  /**
   * Starts the program as its main() does, but with the demo mode set by the test instead of the
   * licence check, and waits for the main window.
   */
  public static BuildDeskApplication startBehindLicenceCheck() throws InterruptedException {
    final BuildDeskApplication app = new BuildDeskApplication();
    ImporterRegister.init();
    app.load(new Runnable() {
      public void run() {
        app.setDemoMode(true);
        app.start();
      }
    });
    // Waits at most 200 × 100 ms, 20 s, and then returns even if the window isn't ready.
    for (int i = 0; i < 200 && !isReady(); i++) Thread.sleep(100);
    return app;
  }

  /**
   * The main window shows, and its menus are built.
   */
  private static boolean isReady() {
    if (BuildDeskApplication.getAppFrames().length == 0) return false;
    JFrame frame = BuildDeskApplication.getAppFrames()[0].getJFrame();
    return frame.isShowing() && frame.getJMenuBar().getMenuCount() > 0 && frame.getJMenuBar().getMenu(0).getItemCount() > 0;
  }

  /**
   * Runs a main class in a new JVM, with the classpath of the tests behind the given prefix;
   * returns its output once it has exited with 0.
   */
  public static String java(String classPathPrefix, String[] arguments) throws Exception {
    ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + HOME, "-cp", classPathPrefix + System.getProperty("java.class.path"));
    // Arguments follow the classpath, so they may begin with more JVM options; a later -D of the
    // same name wins.
    builder.command().addAll(java.util.Arrays.asList(arguments));
    // Merged output lets the assertion message show error output too.
    builder.redirectErrorStream(true);
    Process process = builder.start();
    // Read to the end before waitFor so a full pipe can't stall the child.
    String output = Utf8Stream.getText(process.getInputStream());
    assertEquals(output, 0, process.waitFor());
    return output;
  }

  private String start(String bounds) throws Exception {
    // Without bounds the window keeps what the last start saved.
    return java("", bounds == null ? new String[]{getClass().getName()} : new String[]{getClass().getName(), bounds});
  }

  public void testMainWindowOpensWithMenuAndStatusBarAndSettingsSurviveRestart() throws Exception {
    String first = start("120,90,640,480");
    assertTrue(first, first.contains("menu Help: [About...] [Register...] [Visit Web Site...]\n"));
    assertTrue(first, first.contains("status bar true"));
    File config = new File(HOME, ".PME.BuildDesk");
    assertTrue(new File(config, "core.last-state.xml").isFile());
    assertTrue(new File(config, "core.keymap-registry.xml").isFile());

    // Second start in a fresh JVM, so only the saved settings can carry the bounds.
    String second = start(null);
    assertTrue(second, second.contains("bounds 120,90,640,480"));
  }

  /**
   * A config path that is a file is refused, and the path entered in the dialog is used instead.
   */
  public void testConfigPathThatIsAFileIsRefused() throws Exception {
    File home = new File(System.getProperty("user.home"));
    home.mkdirs();
    File config = new File(home, ".PME.BuildDesk");
    config.delete();
    // A plain file where the config directory belongs makes loading ask for another path.
    new FileWriter(config).close();
    final File other = new File(home, "other-config");
    other.mkdirs();

    // Loading runs in this JVM on its own thread, so the test thread stays free to answer the
    // dialog.
    Thread loading = startLoading();
    final JDialog dialog = waitForDialog("Path To Commander's Setting Files");
    assertTrue(texts(dialog.getContentPane()).contains("Specified path is not a dircectory"));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((JTextField) find(dialog.getContentPane(), JTextField.class, null)).setText(other.getPath());
        ((AbstractButton) find(dialog.getContentPane(), AbstractButton.class, "OK")).doClick();
      }
    });
    loading.join(20000);
    // Deleted so later tests in this JVM don't meet the file.
    config.delete();
    assertEquals(other.getAbsolutePath(), System.getProperty("app.config.dir"));
  }

  /**
   * Exit in the dialog that asks for another config path ends the program with 0.
   */
  public void testExitInConfigPathDialogEndsProgram() throws Exception {
    File home = new File("target/exit-home").getAbsoluteFile();
    home.mkdirs();
    new FileWriter(new File(home, ".PME.BuildDesk")).close();
    // Its own JVM, because Exit ends the whole process; exit code 1 from the helper fails java().
    java("", new String[]{"-Duser.home=" + home, ExitInConfigPathDialog.class.getName()});
  }

  /**
   * Starts the program on a config path that is a file and presses Exit; ends with 1 if the program
   * goes on.
   */
  public static class ExitInConfigPathDialog {
    public static void main(String[] args) throws Exception {
      Thread loading = startLoading();
      final JDialog dialog = waitForDialog("Path To Commander's Setting Files");
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          ((AbstractButton) find(dialog.getContentPane(), AbstractButton.class, "Exit")).doClick();
        }
      });
      // If the program is still running after 20 s, exit code 1 reports it.
      loading.join(20000);
      System.exit(1);
    }
  }

  /**
   * Loads the program on a thread of its own, with nothing run after loading.
   */
  private static Thread startLoading() {
    Thread loading = new Thread() {
      public void run() {
        new BuildDeskApplication().load(new Runnable() {
          public void run() {
          }
        });
      }
    };
    loading.start();
    return loading;
  }

  public static JDialog waitForDialog(String title) throws InterruptedException {
    // Polls up to 20 s for a showing dialog with exactly this title.
    for (int i = 0; i < 200; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++) {
        if (windows[j] instanceof JDialog && title.equals(((JDialog) windows[j]).getTitle()) && windows[j].isShowing()) {
          return (JDialog) windows[j];
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("No dialog " + title);
  }

  public static Component find(Container parent, Class type, String text) {
    Component[] all = parent.getComponents();
    for (int i = 0; i < all.length; i++) {
      // Depth-first, checking a component before its children; a non-null text casts every match
      // to AbstractButton.
      if (type.isInstance(all[i]) && (text == null || text.equals(((AbstractButton) all[i]).getText()))) return all[i];
      if (all[i] instanceof Container) {
        Component found = find((Container) all[i], type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  public static String texts(Container parent) {
    StringBuffer result = new StringBuffer();
    Component[] all = parent.getComponents();
    for (int i = 0; i < all.length; i++) {
      // Label texts are joined with no separator, so a match may span two labels.
      if (all[i] instanceof javax.swing.JLabel) result.append(((javax.swing.JLabel) all[i]).getText());
      if (all[i] instanceof Container) result.append(texts((Container) all[i]));
    }
    return result.toString();
  }
}
