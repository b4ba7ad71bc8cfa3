/*
 * Files a New Feature issue at Normal priority through the inherited JiraFacade, with components
 * drawn from two candidate feature component names, and records the returned key in the given
 * ScrData. FeatureReporterDialog calls it from a worker thread. I/O errors leave as
 * ConnectionException and XML-RPC faults as AuthorizationFailedException, and the dialog shows
 * either one as its error message.
 */
package com.weldenex.log.reporter;

import com.weldenex.log.Logger;
import com.weldenex.log.impl.AbstractMessage;
import com.weldenex.log.impl.LogMessage;
import com.weldenex.update.BuildRegistry;
import com.weldenex.update.SupportInfo;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.xmlrpc.XmlRpcException;

public class JiraFeatureReporter extends JiraReporter {
  private static final Logger LOG = Logger.getInstance("#com.weldenex.log.reporter.JiraFeatureReporter");

  public JiraFeatureReporter(String jiraUrl) throws MalformedURLException {
    super(jiraUrl);
  }

  public ScrData post(
      ScrUser user,
      ScrData scr
  ) throws ConnectionException, AuthorizationFailedException {
    // Resetting the user drops the cached token, which forces a fresh login on the first facade
    // call, getIssueTypes.
    myJiraFacade.setUser(user.getId(), user.getPassword());
    try {
      ListItem bugTypeItem = getItem(myJiraFacade.getIssueTypes(), "New Feature");
      ListItem priorityItem = getItem(myJiraFacade.getPriorities(), "Normal");
      // true adds the environment text to the issue, and the trailing null fills the custom-fields
      // parameter.
      String issueId = myJiraFacade.createIssue(
          scr.getTitle(),
          scr.getDescription(),
          bugTypeItem,
          priorityItem,
          getComponentItems(new String[]{"BuildDesk.Submitted Features", "Submitted Features"}),
          true,
          null
      );
      scr.setIssueIdFromText(issueId);
    } catch (MalformedURLException e) {
      // Listed ahead of IOException because it is a subclass of it; this case is only logged, so
      // post still returns scr.
      LOG.error(e);
    } catch (IOException e) {
      throw new ConnectionException(e);
    } catch (XmlRpcException e) {
      throw new AuthorizationFailedException(e);
    }
    return scr;
  }

  public static void main(String[] args) throws MalformedURLException, ConnectionException, AuthorizationFailedException {
    SupportInfo info = BuildRegistry.getInstance().getOnlineSupportInfo();
    JiraFeatureReporter reporter = new JiraFeatureReporter(info.getJiraUrl());
    AbstractMessage message = new LogMessage(new LoggingEvent(null, org.apache.log4j.Logger.getInstance("test"), null, "This is test message", new NullPointerException("This is an exception message")));
    String description = "This is a description";
    ScrData id = reporter.post(new ScrUser("<jira-user>", "<jira-password>"), new ScrData(message, description, "tester@mail.example"));
    // Manual check that prints the id stored in the returned ScrData.
    System.out.println("id = " + id.getId());
  }
}
