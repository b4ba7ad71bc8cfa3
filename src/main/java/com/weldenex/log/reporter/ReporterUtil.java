/*
 * Helpers for crash reporting. postException wraps a throwable in a log message and posts it
 * through a JiraExceptionReporter. getThrowableHashCode fingerprints a stack trace with MD5,
 * createDescription builds the issue body text, and getRootFrame picks a parent window.
 */
package com.weldenex.log.reporter;

import com.weldenex.log.Logger;
import com.weldenex.log.impl.AbstractMessage;
import com.weldenex.log.impl.LogMessage;
import com.weldenex.platform.windowSystem.ViewManager;
import com.weldenex.update.BuildRegistry;
import com.weldenex.update.SupportInfo;
import com.weldenex.util.StringUtil;

import java.awt.Frame;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JOptionPane;

import org.apache.log4j.spi.LoggingEvent;

public class ReporterUtil {

  private static final Logger LOG = Logger.getInstance("#com.weldenex.log.reporter.Reporter");

  /**
   * Returns the Jira URL plus /browse/ plus the new issue id; any failure while building or
   * posting the report is logged and yields null instead of throwing.
   */
  public static String postException(Throwable t, String description) {
    SupportInfo info = BuildRegistry.getInstance().getOnlineSupportInfo();

    try {
      JiraExceptionReporter reporter =
        new JiraExceptionReporter(info.getJiraUrl());
      AbstractMessage message =
        new LogMessage(new LoggingEvent(null, org.apache.log4j.Logger.getInstance("ExceptionReporter"),
                                        null, t.getMessage(), t));
      ScrData id = reporter.post(
        new ScrUser(JiraReporter.OUR_BELOVED_USER, JiraReporter.OUR_BELOVED_USER),
        new ScrData(message, description, null));
      return info.getJiraUrl() + "/browse/" + id.getId();
    }
    catch (Exception e) {
      LOG.error(e);
      return null;
    }
  }

  public static String getThrowableHashCode(Throwable aThrowable) {
    try {
      // Concatenating with an empty string turns a null trace text into the text null, so md5
      // never receives null.
      return md5(StringUtil.getThrowableText(aThrowable)+ "", "stack-trace");
    }
    catch (NoSuchAlgorithmException e) {
      LOG.error(e);
      return "";
    }
  }

  private static String md5(
    String buffer, String key
  ) throws NoSuchAlgorithmException {
    MessageDigest md5 = MessageDigest.getInstance("MD5");
    md5.update(buffer.getBytes());
    // The digest covers the buffer bytes followed by the key bytes, both encoded in the platform
    // default charset.
    byte [] code = md5.digest(key.getBytes());

    // Reading the digest as a signed number and taking its absolute value gives hex digits without
    // a sign; leading zeros are dropped, so the length can vary.
    BigInteger bi = new BigInteger(code).abs();
    return bi.abs ().toString(16);
  }

  public static String createDescription(String throwableText, String description, String message, String email) {
      StringBuffer result = new StringBuffer();
      result.append("User comment:\n");
      result.append("-------------------\n");
      result.append(description);
      if (!StringUtil.isEmpty(message)) {
        result.append("\n\nMessage:\n-------------------\n");
        result.append(message);
      }
      if (!StringUtil.isEmpty(throwableText)) {
        result.append("\n\nReported stack trace:\n");
        result.append("----------------------\n");
        result.append(throwableText);
      }
    return result.toString();
  }

  public static Frame getRootFrame(){
    try {
      return ViewManager.getAwtThreadInstance().getFocusedAppFrame().getJFrame();
    }
    catch(Exception e){
      return JOptionPane.getRootFrame();
    }
  }
}
