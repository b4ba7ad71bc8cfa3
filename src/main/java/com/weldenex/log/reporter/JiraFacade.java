/*
 * Thin XML-RPC client for an issue tracker whose remote methods are prefixed jira1, bound to one
 * base URL and project code. Remote calls go through execute, which runs authenticateIfNeeded and
 * sends the session token as the first positional argument; createIssue builds its parameters the
 * same way. The token is shared mutable state: setUser clears it, isLoggedIn probes it and drops
 * it on any error, and authenticateIfNeeded logs in again when it is missing. getListItems turns
 * the returned maps into sorted ListItem arrays for the lookup helpers.
 */
package com.weldenex.log.reporter;

import com.weldenex.log.Logger;
import com.weldenex.update.BuildInfo;
import com.weldenex.update.BuildRegistry;
import com.weldenex.util.StringUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

public class JiraFacade {
  private static final Logger LOG = Logger.getInstance("#com.weldenex.log.reporter.JiraFacade");
  private final String myUrl;
  private final String myProject;
  private final XmlRpcClient myRpcClient;
  private String myUserName;
  private String myPassword;
  /**
   * Session token from jira1.login; null means there is no session, and the next remote call logs
   * in first.
   */
  private Object myAuthToken;
  public static final String VERSION = "getVersions";
  public static final String ISSUE_TYPE = "getIssueTypes";
  public static final String PRIORITY = "getPriorities";

  public JiraFacade(String url, String projectCode) throws MalformedURLException {
    // Normalises the base so paths append cleanly: base and base/ both give the endpoint
    // base/rpc/xmlrpc, and getUrl("ABC-12") gives base/browse/ABC-12.
    if (!url.endsWith("/")) {
      url = url + '/';
    }
    myUrl = url;
    myProject = projectCode;
    myRpcClient = new XmlRpcClient(myUrl + "rpc/xmlrpc");
  }

  public String getUrl(String requestId) {
    return myUrl + "browse/" + requestId;
  }

  public boolean isLoggedIn() {
    if (myAuthToken == null) return false;

    // probe the session with a cheap call; a failure means the token is no longer valid
    try {
      Vector parameters = new Vector();
      parameters.add(myAuthToken);
      myRpcClient.execute("jira1.getPriorities", parameters);
      return true;
    } catch (Exception e) {
      // Clearing the token makes the next authenticateIfNeeded log in again; the probe itself
      // costs one extra round trip before every authenticated call.
      myAuthToken = null;
      return false;
    }
  }

  public void login() throws ConnectionException, AuthorizationFailedException {
    try {
      authenticateIfNeeded();
    } catch (MalformedURLException e) {
      LOG.error(e);
    } catch (IOException e) {
      throw new ConnectionException(e);
    } catch (XmlRpcException e) {
      throw new AuthorizationFailedException(e);
    }
  }

  public void setUser(String userName, String password) {
    myUserName = userName;
    myPassword = password;
    // A changed user invalidates the old session, so the next call logs in with the new
    // credentials.
    myAuthToken = null;
  }

  public String createIssue(
      String summary,
      String description,
      ListItem type,
      ListItem priority,
      ListItem[] components,
      boolean includeEnvironment
  ) throws IOException, XmlRpcException {
    return createIssue(summary, description, type, priority, components, includeEnvironment, new Hashtable());
  }

  public String createIssue(
      String summary,
      String description,
      ListItem type,
      ListItem priority,
      ListItem[] components,
      boolean includeEnvironment,
      Hashtable customFields
  ) throws IOException, XmlRpcException {
    authenticateIfNeeded();

    Vector parameters = new Vector();
    // Positional arguments for jira1.createIssue: the token first, then the issue map filled in
    // below.
    parameters.add(myAuthToken);

    Hashtable issueSpec = new Hashtable();
    parameters.add(issueSpec);

    // Puts a space after every comma: a,b becomes a, b, and a, b becomes a,  b. A null summary
    // throws NullPointerException here.
    summary = summary.replaceAll(",", ", ");
    if (StringUtil.isEmpty(summary)) summary = "n/a";
    issueSpec.put("summary", summary);
    issueSpec.put("description", description);
    issueSpec.put("project", myProject);
    issueSpec.put("type", type.getId());
    issueSpec.put("priority", priority.getId());
    if (includeEnvironment) issueSpec.put("environment", getEnvironment());
    setupComponents(components, issueSpec);

    Map issue = (Map) myRpcClient.execute("jira1.createIssue", parameters);
    // The reply is a map whose key entry holds the new issue's key, which is returned as its id.
    return (String) issue.get("key");
  }

  private void setupComponents(ListItem[] components, Hashtable issueSpec) {
    // With null components the components entry is left out of the spec; otherwise each item is
    // sent in its asHashtable form.
    if (components != null) {
      Vector componentS = new Vector();
      for (int i = 0; i < components.length; i++) {
        componentS.add(components[i].asHashtable());
      }
      issueSpec.put("components", componentS);
    }
  }

  private void setupCustomFields(Hashtable customFields, Hashtable issueSpec) {
    Vector customFieldsArray = new Vector();
    issueSpec.put("customFieldValues", customFieldsArray);

    if (customFields.size() > 0) {
      for (Iterator iterator = customFields.entrySet().iterator(); iterator.hasNext();) {
        Map.Entry entry = (Map.Entry) iterator.next();
        Hashtable customFieldEntry = new Hashtable();
        customFieldsArray.add(customFieldEntry);
        customFieldEntry.put("customfieldId", entry.getKey().toString());
        Vector values = new Vector();
        customFieldEntry.put("values", values);
        values.add(entry.getValue().toString());
      }
    }
  }

  private static String getEnvironment() {
    String[] reportedFields = {
      "os.name", "os.version",
      "java.vm.vendor", "java.vm.version",
    };
    StringBuffer sb = new StringBuffer(200);

    BuildRegistry instance = BuildRegistry.getInstance();
    BuildInfo buildInfo = instance.getInternalSupportInfo().getBuildInfo();
    // The first line names the build: development build for dev builds, otherwise # plus the build
    // number and the formatted build date.
    sb.append("BuildDesks.Build = ");
    if (buildInfo.isDevelopmentBuild()) {
      sb.append("development build");
    } else {
      sb.append('#').append(buildInfo.getBuildNumber()).append(" built on ").append(buildInfo.getFormattedBuildDate());
    }
    sb.append('\n');
    for (int i = 0; i < reportedFields.length; i++) {
      String reportedField = reportedFields[i];
      sb.append(reportedField);
      sb.append(" = ");
      // An unset system property is appended as the text null.
      sb.append(System.getProperty(reportedField));
      sb.append('\n');
    }
    return sb.toString();
  }

  private static Object[] EMPTY_ARRAY = new Object[0];

  /**
   * Fetches the list named by methodName and returns the first item, in ListItem sort order, whose
   * name equals itemName exactly, or null if none does.
   */
  public ListItem getItem(String methodName, String itemName) throws IOException, XmlRpcException {
    ListItem[] issueTypes = getListItems(methodName, EMPTY_ARRAY);
    for (int i = 0; i < issueTypes.length; i++) {
      ListItem item = issueTypes[i];
      if (itemName.equals(item.getName())) return item;
    }
    return null;
  }

  public ListItem[] getIssueTypes() throws IOException, XmlRpcException {
    return getListItems(ISSUE_TYPE, EMPTY_ARRAY);
  }

  public ListItem getCurrentVersion() throws IOException, XmlRpcException {
    ListItem[] versions = getVersions();
    // Sorts by the numeric sequence field and returns the first version whose released field does
    // not parse as true. For example, sequences 3, 1, 2 with only 1 released give version 2. A
    // non-integer sequence makes parseInt throw NumberFormatException, and null means no version
    // is unreleased.
    Arrays.sort(versions, new Comparator() {
      public int compare(Object o1, Object o2) {
        return Integer.parseInt(((ListItem) o1).get("sequence")) - Integer.parseInt(((ListItem) o2).get("sequence"));
      }
    });
    for (int i = 0; i < versions.length; i++) {
      ListItem item = versions[i];
      boolean released = Boolean.parseBoolean(item.get("released"));
      if (!released) return item;
    }
    return null;
  }

  public ListItem[] getVersions() throws IOException, XmlRpcException {
    return getListItems(VERSION, new String[]{myProject});
  }

  public ListItem[] getPriorities() throws IOException, XmlRpcException {
    return getListItems(PRIORITY, EMPTY_ARRAY);
  }

  public ListItem[] getComponents() throws IOException, XmlRpcException {
    return getListItems("getComponents", new Object[]{myProject});
  }

  public Object execute(String methodName, Object[] params) throws XmlRpcException, IOException {
    authenticateIfNeeded();
    Vector parameters = new Vector();
    parameters.add(myAuthToken);
    for (int i = 0; i < params.length; i++) {
      Object o = params[i];
      parameters.add(o);
    }
    return myRpcClient.execute("jira1." + methodName, parameters);
  }

  public ListItem[] getListItems(String methodName, Object[] params) throws XmlRpcException, IOException {
    Collection callResult = (Collection) execute(methodName, params);
    // TreeSet orders items by ListItem's natural ordering and drops any item that compares equal
    // to one already added, so the array can be shorter than the reply.
    Set result = new TreeSet();
    for (Iterator it = callResult.iterator(); it.hasNext();) {
      Map map = (Map) it.next();
      result.add(new ListItem((String) map.get("id"), (String) map.get("name"), map));
    }
    return (ListItem[]) result.toArray(new ListItem[result.size()]);
  }

  private void authenticateIfNeeded() throws IOException, XmlRpcException {
    if (!isLoggedIn()) {
      // These asserts run only with assertions enabled, so setUser has to be called before the
      // first remote call.
      assert myUserName != null;
      assert myPassword != null;
      Vector v = new Vector(Arrays.asList(new String[]{myUserName, myPassword}));
      myAuthToken = myRpcClient.execute("jira1.login", v);
    }
  }
}
