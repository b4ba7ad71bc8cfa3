package com.weldenex.log;

import java.util.Date;

/**
 * One pooled error entry with its throwable, header, read flag and submission state.
 */
public interface Message {
  /**
   * Returns full stack trace of the message
   */
  String getThrowableText();

  /**
   * Returns exception. May be <i>null</i>
   */
  Throwable getThrowable();

  /**
   * Returns message text
   */
  String getMessage();

  /**
   * Returns header text of the message
   */
  String getHeader();

  /**
   * If the exception was already seen
   */
  boolean isRead();

  void setRead(boolean readFlag);

  /**
   * Whether the exception was already submitted
   */
  boolean isSubmitted();

  /**
   * Date when exception happened
   */
  Date getDate();

  /**
   * AbstractMessage treats a non-null issue URL as submitted.
   */
  String getIssueUrl();

  void setIssueUrl(String issueUrl);

  /**
   * In AbstractMessage this is the throwable's hash text, or the message text when there is no
   * throwable.
   */
  String getDigest();
}
