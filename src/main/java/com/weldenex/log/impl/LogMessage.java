/*
 * Turns a log4j event into a Message, keeping its text, its throwable and a one-line header for
 * display.
 */
package com.weldenex.log.impl;

import com.weldenex.util.StringUtil;

import org.apache.log4j.spi.LoggingEvent;

public class LogMessage extends AbstractMessage {

  private static final String NO_MESSAGE = "No message";
  private String myHeader = NO_MESSAGE;
  private String myMessage;
  private Throwable myThrowable;

  public LogMessage(LoggingEvent event) {
    myThrowable = event.getThrowableInformation() == null ? null : event.getThrowableInformation().getThrowable();
    buildHeaderFromMessageAndThrowable(event);
  }

  /**
   * The header is the first line of the message text, e.g. Failed\nat x gives Failed. If the text
   * is empty or is exactly No message, the throwable's message is used instead, or No message if
   * that is null.
   */
  private void buildHeaderFromMessageAndThrowable(final LoggingEvent event) {
    // normalize message
    final Object message = event.getMessage();
    myMessage = message != null ? message.toString() : "";
    if (!StringUtil.isEmpty(myMessage)) {
      myHeader = normalizeHeaderToFirstLine(myMessage);
    }

    // find non empty header
    if (StringUtil.isEmpty(myHeader) || myHeader.equals(NO_MESSAGE)) {
      if (myThrowable != null) {
        // normalize throwable message
        myHeader = normalizeHeaderToFirstLine(myThrowable.getMessage() != null ? myThrowable.getMessage() : NO_MESSAGE);
      }
    }
  }

  private String normalizeHeaderToFirstLine(String message) {
    int i = message.indexOf('\n');
    // Cuts only when the newline is not the first character, so a text starting with a newline
    // stays whole.
    if (i > 0) {
      message = message.substring(0, i);
    }
    return message;
  }

  public Throwable getThrowable() {
    return myThrowable;
  }

  public String getHeader() {
    return myHeader;
  }

  public String getMessage() {
    return myMessage;
  }

  public String getThrowableText() {
    return StringUtil.getThrowableText(getThrowable());
  }
}
