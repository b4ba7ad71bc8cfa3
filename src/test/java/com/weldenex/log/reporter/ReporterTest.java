/*
 * Starts a TrackerStandIn on a free local port before each test and writes a supportinfo.xml with
 * its URL into target/reporter-test. The program and the reporters then run through
 * BuildDeskApplicationTest.java with that folder on their classpath, and the tests check their
 * output and the issues the tracker recorded. main is the entry point the error test runs: it
 * raises an exception from the menu and presses Send in the Errors dialog. The tracker is fresh
 * for each test, so issue keys start again at BDP-1.
 */
package com.weldenex.log.reporter;

import com.weldenex.build.application.BuildDeskApplicationTest;
import com.weldenex.util.Utf8Stream;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;
import tracker.TrackerStandIn;

/**
 * Files reports on the tracker stand-in, which the test starts on a free localhost port; the
 * programs find it through a supportinfo.xml put first on their classpath.
 */
public class ReporterTest extends TestCase {
  private TrackerStandIn myTracker;
  private int myPort;
  private String myClassPath;

  protected void setUp() throws Exception {
    // Port 0 lets the system pick a free port; the socket is closed at once so the tracker can
    // bind that number.
    ServerSocket socket = new ServerSocket(0);
    myPort = socket.getLocalPort();
    socket.close();
    Map users = new HashMap();
    // The reporter's built-in user is given its own name as password; the second pair is the one
    // testWrongPasswordAndNoServer logs in with.
    users.put(JiraReporter.OUR_BELOVED_USER, JiraReporter.OUR_BELOVED_USER);
    users.put("<jira-user>", "<jira-password>");
    // The tracker gives ids by 1-based position, so Critical is 1 and Normal 2, and Bug, Exception
    // and New Feature are 1 to 3. With project BDP, issues are keyed BDP-1, BDP-2 and so on.
    myTracker = new TrackerStandIn("BDP", users, new String[]{"Critical", "Normal"}, new String[]{"Bug", "Exception", "New Feature"},
        new String[]{"BuildDesk.Submitted Exceptions", "BuildDesk.Submitted Features", "Core"}, new String[]{"1.0"});
    myTracker.start(myPort);

    File dir = new File("target/reporter-test").getAbsoluteFile();
    dir.mkdirs();
    Utf8Stream.writeText(new File(dir, "supportinfo.xml"), "<support-info><jira-url>" + url() + "</jira-url>"
        + "<online-help-url>__</online-help-url><updates-url>__</updates-url></support-info>");
    myClassPath = dir.getPath() + File.pathSeparator;
  }

  protected void tearDown() {
    // Each test leaves the tracker running, including testWrongPasswordAndNoServer, which restarts
    // it, so this stop always has a server to shut down.
    myTracker.stop();
  }

  private String url() {
    return "http://127.0.0.1:" + myPort;
  }

  /**
   * Joins the component names, each followed by ';', so one component gives "BuildDesk.Submitted
   * Exceptions;" and an issue without components gives "".
   */
  private static String components(Hashtable issue) {
    Vector components = (Vector) issue.get("components");
    StringBuffer names = new StringBuffer();
    for (int i = 0; components != null && i < components.size(); i++) {
      names.append(((Hashtable) components.get(i)).get("name")).append(';');
    }
    return names.toString();
  }

  /**
   * The running program, in internal mode: Throw Test Exception, then Send in the error reporter.
   */
  public static void main(String[] args) throws Exception {
    // Set before the program starts, so it is in place during startup.
    System.setProperty("internal.mode", "true");
    BuildDeskApplicationTest.startBehindLicenceCheck();
    final JFrame frame = com.weldenex.build.application.BuildDeskApplication.getAppFrames()[0].getJFrame();
    // The menu item is clicked later on the event thread, while waitForDialog blocks this thread
    // until the Errors dialog opens.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        frame.getJMenuBar().getMenu(0).getItem(3).doClick();
      }
    });
    final JDialog dialog = BuildDeskApplicationTest.waitForDialog("Errors");
    // invokeAndWait makes sure the Send click has run before polling starts.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((AbstractButton) BuildDeskApplicationTest.find(dialog.getContentPane(), AbstractButton.class, "Send")).doClick();
      }
    });
    // Polls up to 100 times at 100 ms, about 10 seconds, for the "Filed: " text. Whatever texts
    // the dialog then shows are printed as the output the test reads, and exit ends the process
    // that the open frames would otherwise keep alive.
    for (int i = 0; i < 100 && !BuildDeskApplicationTest.texts(dialog.getContentPane()).contains("Filed: "); i++) Thread.sleep(100);
    System.out.println(BuildDeskApplicationTest.texts(dialog.getContentPane()));
    System.exit(0);
  }

  public void testErrorFromTheRunningProgramIsFiledAsException() throws Exception {
    String output = BuildDeskApplicationTest.java(myClassPath, new String[]{getClass().getName()});
    // The first issue on the fresh tracker is BDP-1, and the reported link is the tracker URL plus
    // /browse/ and the key.
    assertTrue(output, output.contains("Filed: " + url() + "/browse/BDP-1"));
    Hashtable issue = (Hashtable) myTracker.getIssues().get(0);
    assertEquals("Exception", issue.get("type"));
    assertEquals("Critical", issue.get("priority"));
    assertEquals("BuildDesk.Submitted Exceptions;", components(issue));
    assertTrue(issue.get("summary").toString(), issue.get("summary").toString().startsWith("Text exception "));
  }

  public void testBugAndFeatureReportersFileTheirIssues() throws Exception {
    // The two programs run one after the other, so the bug gets BDP-1 and the feature BDP-2.
    assertTrue(BuildDeskApplicationTest.java(myClassPath, new String[]{JiraBugReporter.class.getName()}).contains("id = BDP-1"));
    assertTrue(BuildDeskApplicationTest.java(myClassPath, new String[]{JiraFeatureReporter.class.getName()}).contains("id = BDP-2"));
    List issues = myTracker.getIssues();
    Hashtable bug = (Hashtable) issues.get(0);
    assertEquals("Bug", bug.get("type"));
    assertEquals("Normal", bug.get("priority"));
    assertEquals("", components(bug));
    assertEquals("This is test message", bug.get("summary"));
    Hashtable feature = (Hashtable) issues.get(1);
    assertEquals("New Feature", feature.get("type"));
    assertEquals("Normal", feature.get("priority"));
    assertEquals("BuildDesk.Submitted Features;", components(feature));
  }

  public void testWrongPasswordAndNoServer() throws Exception {
    ScrData data = new ScrData("summary", "description", null);
    try {
      // The tracker refuses the login with "Invalid user name or password", which the reporter has
      // to pass on in an AuthorizationFailedException.
      new JiraBugReporter(url()).post(new ScrUser("<jira-user>", "wrong"), data);
      fail();
    } catch (AuthorizationFailedException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Invalid user name or password"));
    }
    myTracker.stop();
    try {
      new JiraBugReporter(url()).post(new ScrUser("<jira-user>", "<jira-password>"), data);
      fail();
    } catch (ConnectionException e) {
      // nothing listens any more
    }
    // Restarted on the same port so that tearDown's stop still finds a running server.
    myTracker.start(myPort);
  }
}
