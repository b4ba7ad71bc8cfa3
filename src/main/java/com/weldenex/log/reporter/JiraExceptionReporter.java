/*
 * Files an Exception issue at Critical priority through the base class's JiraFacade, attaching
 * components chosen from two candidate names, and copies the returned key into the ScrData it was
 * given. Only the issue type, priority and component names differ from the bug and feature
 * reporters, and the error mapping is the same. main posts a sample report built from a LogMessage
 * that wraps a NullPointerException.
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

public class JiraExceptionReporter extends JiraReporter {
  private static final Logger LOG = Logger.getInstance("#com.weldenex.log.reporter.JiraExceptionReporter");

  public JiraExceptionReporter(String jiraUrl) throws MalformedURLException {
    super(jiraUrl);
  }

  public ScrData post(
      ScrUser user,
      ScrData scr
  ) throws ConnectionException, AuthorizationFailedException {
    myJiraFacade.setUser(user.getId(), user.getPassword());
    try {
      // Issue type and priority are resolved by name from the tracker's lists through getItem.
      ListItem bugTypeItem = getItem(myJiraFacade.getIssueTypes(), "Exception");
      ListItem priorityItem = getItem(myJiraFacade.getPriorities(), "Critical");
      String issueId = myJiraFacade.createIssue(
          scr.getTitle(),
          scr.getDescription(),
          bugTypeItem,
          priorityItem,
          getComponentItems(new String[]{"BuildDesk.Submitted Exceptions", "Submitted Exceptions"}),
          true,
          null
      );
      scr.setIssueIdFromText(issueId);
    } catch (MalformedURLException e) {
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
    JiraExceptionReporter reporter = new JiraExceptionReporter(info.getJiraUrl());
    AbstractMessage message = new LogMessage(new LoggingEvent(null, org.apache.log4j.Logger.getInstance("test"), null, "This is test message", new NullPointerException("This is an exception message")));
    String description = "This is a description";
    ScrData id = reporter.post(new ScrUser("<jira-user>", "<jira-password>"), new ScrData(message, description, "tester@mail.example"));
    // Prints the issue id that setIssueIdFromText recorded after the post.
    System.out.println("id = " + id.getId());
  }
}
