/*
 * Files a Bug issue with Normal priority and no components through the JiraFacade held by the
 * JiraReporter base class, then stores the returned issue key in the given ScrData. post turns I/O
 * failures into ConnectionException and XML-RPC faults into AuthorizationFailedException. main is
 * a manual run that posts a sample report and prints the resulting id.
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

public class JiraBugReporter extends JiraReporter {
  private static final Logger LOG = Logger.getInstance("#com.weldenex.log.reporter.JiraBugReporter");

  public JiraBugReporter(String jiraUrl) throws MalformedURLException {
    super(jiraUrl);
  }

  public ScrData post(
      ScrUser user,
      ScrData scr
  ) throws ConnectionException, AuthorizationFailedException {
    // setUser clears any stored token, so each post logs in again on its first facade call.
    myJiraFacade.setUser(user.getId(), user.getPassword());
    try {
      ListItem bugTypeItem = getItem(myJiraFacade.getIssueTypes(), "Bug");
      ListItem priorityItem = getItem(myJiraFacade.getPriorities(), "Normal");
      String issueId = myJiraFacade.createIssue(
          scr.getTitle(),
          scr.getDescription(),
          bugTypeItem,
          priorityItem,
          null,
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
    JiraBugReporter reporter = new JiraBugReporter(info.getJiraUrl());
    AbstractMessage message = new LogMessage(new LoggingEvent(null, org.apache.log4j.Logger.getInstance("test"), null, "This is test message", new NullPointerException("This is an exception message")));
    String description = "This is a description";
    ScrData id = reporter.post(new ScrUser("<jira-user>", "<jira-password>"), new ScrData(message, description, "tester@mail.example"));
    System.out.println("id = " + id.getId());
  }
}
