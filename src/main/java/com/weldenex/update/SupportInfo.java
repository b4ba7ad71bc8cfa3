/*
 * Holds a build descriptor and three URLs that start at built-in defaults and can be replaced from
 * an XML element by readExternal. Each URL is read as the trimmed text of a child element. A value
 * beginning with "__" falls back to the matching default, so such values never reach callers.
 */
package com.weldenex.update;

import org.jdom.Element;

/**
 * Holds the data from the https://www.vendor.example/supportinfo.xml file.
 *
 */
public class SupportInfo {
  private BuildInfo myBuildInfo = new BuildInfo();
  private String myJiraUrl = JIRA_URL;
  private String myOnlineHelpUrl = HELP_URL;
  private String myUpdatesUrl = UPDATES_URL;
  private static final String JIRA_URL = "http://www.jetbrains.net/jira";
  private static final String HELP_URL = "http://www.vendor.example/support";
  private static final String UPDATES_URL = "https://www.vendor.example/downloads";

  public BuildInfo getBuildInfo() {
    return myBuildInfo;
  }

  public String getJiraUrl() {
    return myJiraUrl;
  }

  public String getOnlineHelpUrl() {
    return myOnlineHelpUrl;
  }

  public String getUpdatesUrl() {
    return myUpdatesUrl;
  }

  public void readExternal(Element element) {
    Element buildEl = element.getChild("latest-build");
    myBuildInfo = new BuildInfo();
    // JDOM's getChildTextTrim returns null for a missing child, so each of these three elements
    // must be present or the startsWith check throws.
    myJiraUrl = element.getChildTextTrim("jira-url");
    if (myJiraUrl.startsWith("__")) myJiraUrl = JIRA_URL;
    myOnlineHelpUrl = element.getChildTextTrim("online-help-url");
    if (myOnlineHelpUrl.startsWith("__")) myOnlineHelpUrl = HELP_URL;
    myUpdatesUrl = element.getChildTextTrim("updates-url");
    if (myUpdatesUrl.startsWith("__")) myUpdatesUrl = UPDATES_URL;
  }

  public void writeExternal(Element element) {
  }
}
