/*
 * Base for posting reports to a Jira server. Each instance builds one JiraFacade from the given
 * URL, and subclasses implement post. The protected helpers resolve component and list names
 * against items fetched through that facade.
 */
package com.weldenex.log.reporter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.xmlrpc.XmlRpcException;

public abstract class JiraReporter {
  protected JiraFacade myJiraFacade;
  public static final String OUR_BELOVED_USER = "jira.reporter";

  protected JiraReporter(String jiraUrl) throws MalformedURLException {
    myJiraFacade = new JiraFacade(jiraUrl, "BDP");
  }

  public String getUrl(String scrID) {
    return myJiraFacade.getUrl(scrID);
  }

  abstract public ScrData post(ScrUser user, ScrData data)
      throws ConnectionException, AuthorizationFailedException;

  /**
   * Keeps the server's components whose names appear in componentNames, in server order. Unknown
   * names are dropped silently and repeated names add no duplicates, so the result may be shorter
   * than the input or empty.
   */
  protected ListItem[] getComponentItems(String[] componentNames) throws XmlRpcException, IOException {
    ArrayList result = new ArrayList();
    List names = Arrays.asList(componentNames);
    ListItem[] components = myJiraFacade.getComponents();
    for (int i = 0; i < components.length; i++) {
      ListItem component = components[i];
      if (names.contains(component.getName())) {
        result.add(component);
      }
    }
    return (ListItem[])
      result.toArray(new ListItem[result.size()]);
  }

  /**
   * Returns the first item whose name equals searchFor exactly; with no match it throws, listing
   * the item names through ListItem.toString.
   */
  protected ListItem getItem(ListItem[] items, String searchFor) {
    for (int i = 0; i < items.length; i++) {
      ListItem item = items[i];
      if (searchFor.equals(item.getName())) {
        return item;
      }
    }
    throw new IllegalArgumentException("Unable to find " + searchFor + " in " + Arrays.asList(items));
  }
}
