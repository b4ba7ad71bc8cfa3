/*
 * Stand-in for the issue tracker that the error, bug and feature reporters file on: the outside
 * server can't be had here. It answers the XML-RPC calls the reporters make (jira1.login,
 * getPriorities, getIssueTypes, getComponents, getVersions, createIssue) on xmlrpc's own web server,
 * on 127.0.0.1, with the users, priorities, issue types, components and versions it is started
 * with; sessions and issues are kept in memory. Start: java tracker.TrackerStandIn <port> <file>
 * (see stubs/tracker/tracker.properties and the README).
 */
package tracker;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;

public class TrackerStandIn implements XmlRpcHandler {
  private final String myProject;
  private final Map myUsers;
  private final Vector myPriorities;
  private final Vector myIssueTypes;
  private final Vector myComponents;
  private final Vector myVersions;
  private final Set mySessions = new HashSet();
  private final List myIssues = new ArrayList();
  private WebServer myServer;

  /**
   * @param users user name to password
   */
  public TrackerStandIn(String project, Map users, String[] priorities, String[] issueTypes, String[] components, String[] versions) {
    myProject = project;
    myUsers = users;
    myPriorities = items(priorities);
    myIssueTypes = items(issueTypes);
    myComponents = items(components);
    myVersions = items(versions);
    for (int i = 0; i < myVersions.size(); i++) {
      Hashtable version = (Hashtable) myVersions.get(i);
      version.put("sequence", String.valueOf(i + 1));
      version.put("released", String.valueOf(i < myVersions.size() - 1));
    }
  }

  private static Vector items(String[] names) {
    Vector result = new Vector();
    for (int i = 0; i < names.length; i++) {
      Hashtable item = new Hashtable();
      item.put("id", String.valueOf(i + 1));
      item.put("name", names[i]);
      result.add(item);
    }
    return result;
  }

  public void start(int port) throws IOException {
    myServer = new WebServer(port, InetAddress.getByName("127.0.0.1"));
    myServer.addHandler("jira1", this);
    myServer.start();
  }

  public void stop() {
    myServer.shutdown();
  }

  /**
   * The issues filed so far, oldest first.
   */
  public synchronized List getIssues() {
    return new ArrayList(myIssues);
  }

  /**
   * The method comes as "jira1.name".
   */
  public synchronized Object execute(String fullName, Vector params) throws Exception {
    String method = fullName.substring(fullName.indexOf('.') + 1);
    if ("login".equals(method)) {
      String password = (String) myUsers.get(params.get(0));
      if (password == null || !password.equals(params.get(1))) {
        throw new XmlRpcException(0, "Invalid user name or password");
      }
      String token = "session-" + (mySessions.size() + 1);
      mySessions.add(token);
      return token;
    }
    if (params.isEmpty() || !mySessions.contains(params.get(0))) {
      throw new XmlRpcException(0, "Unknown session, log in first");
    }
    if ("getPriorities".equals(method)) return myPriorities;
    if ("getIssueTypes".equals(method)) return myIssueTypes;
    if ("getComponents".equals(method)) return project(params) ? myComponents : new Vector();
    if ("getVersions".equals(method)) return project(params) ? myVersions : new Vector();
    if ("createIssue".equals(method)) return createIssue((Hashtable) params.get(1));
    throw new XmlRpcException(0, "No such method: " + method);
  }

  private boolean project(Vector params) throws XmlRpcException {
    if (!myProject.equals(params.get(1))) throw new XmlRpcException(0, "No such project: " + params.get(1));
    return true;
  }

  private Hashtable createIssue(Hashtable spec) throws XmlRpcException {
    if (!myProject.equals(spec.get("project"))) throw new XmlRpcException(0, "No such project: " + spec.get("project"));
    Hashtable issue = new Hashtable(spec);
    // Stores the names of the type and priority in place of the ids sent, unlike the real tracker,
    // whose created issue keeps the ids.
    issue.put("type", name(myIssueTypes, spec.get("type"), "issue type"));
    issue.put("priority", name(myPriorities, spec.get("priority"), "priority"));
    issue.put("key", myProject + "-" + (myIssues.size() + 1));
    myIssues.add(issue);
    return issue;
  }

  private static String name(Vector items, Object id, String what) throws XmlRpcException {
    for (int i = 0; i < items.size(); i++) {
      Hashtable item = (Hashtable) items.get(i);
      if (item.get("id").equals(id)) return (String) item.get("name");
    }
    throw new XmlRpcException(0, "No such " + what + ": " + id);
  }

  /**
   * Arguments: the port, and a properties file with project, users (name:password, comma
   * separated), priorities, issueTypes, components and versions (comma separated).
   */
  public static void main(String[] args) throws IOException {
    Properties config = new Properties();
    InputStream in = new FileInputStream(args[1]);
    try {
      config.load(in);
    } finally {
      in.close();
    }
    Map users = new HashMap();
    String[] pairs = list(config, "users");
    for (int i = 0; i < pairs.length; i++) {
      int colon = pairs[i].indexOf(':');
      users.put(pairs[i].substring(0, colon), pairs[i].substring(colon + 1));
    }
    TrackerStandIn tracker = new TrackerStandIn(config.getProperty("project"), users, list(config, "priorities"),
        list(config, "issueTypes"), list(config, "components"), list(config, "versions"));
    tracker.start(Integer.parseInt(args[0]));
    System.out.println("Tracker stand-in on http://127.0.0.1:" + args[0]);
  }

  private static String[] list(Properties config, String key) {
    return config.getProperty(key, "").trim().split("\\s*,\\s*");
  }
}
