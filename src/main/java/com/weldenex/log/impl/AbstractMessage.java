/*
 * Supplies the shared state of a message: read flag, issue URL and creation time, leaving text and
 * throwable to subclasses.
 */
package com.weldenex.log.impl;

import com.weldenex.log.Message;
import com.weldenex.log.reporter.ReporterUtil;

import java.util.Calendar;
import java.util.Date;

public abstract class AbstractMessage implements Message {
  private boolean myRead;
  private String myIssueUrl;
  private final Date myDate = Calendar.getInstance().getTime();

  protected AbstractMessage() {
  }

  public boolean isRead() {
    return myRead;
  }

  public void setRead(final boolean readFlag) {
    myRead = readFlag;
  }

  public String getIssueUrl() {
    return myIssueUrl;
  }

  public void setIssueUrl(final String issueUrl) {
    myIssueUrl = issueUrl;
  }

  /**
   * Uses ReporterUtil's hash of the throwable when there is one, otherwise the plain message text.
   */
  public String getDigest() {
    final Throwable t = getThrowable();
    if (t != null) {
      return ReporterUtil.getThrowableHashCode(t);
    }
    return getMessage();
  }

  /**
   * A message counts as submitted once any issue URL is set.
   */
  public boolean isSubmitted() {
    return getIssueUrl() != null;
  }

  public Date getDate() {
    return myDate;
  }
}
