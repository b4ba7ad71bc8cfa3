/*
 * Holds one issue report, built either from a log Message or from a plain title and description
 * with no throwable. From a Message, the title is the message header and the description combines
 * user text, message and stack trace. The id stays null until setIssueIdFromText records it, which
 * is what wasPosted checks.
 */
package com.weldenex.log.reporter;

import com.weldenex.log.Message;
import com.weldenex.util.StringUtil;

import java.util.Map;

public class ScrData {

  private String myId = null;
  private String myTitle;
  private String myDescription;
  private Throwable myThrowable;
  private String myUserDescription;

  public ScrData(Message message, String description, String email) {
    initExceptional(message.getThrowable(), description, message.getHeader());
    myDescription = ReporterUtil.createDescription(message.getThrowableText(), description, message.getMessage(),
                                               email);
  }

  public ScrData(String title, String description, String email) {
    myTitle = title;
    myDescription = description;
    // Without a message, the user description is the same text as the full description.
    myUserDescription = myDescription;
  }

  private void initExceptional(Throwable throwable, String description, String title) {
    myThrowable = throwable;
    myUserDescription = description;
    myTitle = title;
  }

  public String getStack() {
    return StringUtil.getThrowableText(myThrowable);
  }

  public String getTitle() {
    return myTitle;
  }

  public String getDescription() {
    return myDescription;
  }

  public void fill(Map httpData) {
    // Adds a space after each comma, so a title a,b becomes a, b; a null title throws
    // NullPointerException.
    httpData.put("summary", myTitle.replaceAll(",", ", "));
    httpData.put("description", myDescription);
  }

  public boolean wasPosted() {
    return myId != null;
  }

  public void setIssueIdFromText(String aText) {
    myId = aText;
  }

  public String getId() {
    return myId;
  }

  public String getHashCode() {
    return ReporterUtil.getThrowableHashCode(myThrowable);
  }

  public String getUserDescription() {
    return myUserDescription;
  }
}
