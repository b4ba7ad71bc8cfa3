/*
 * Holds one reported problem: its text, an optional explanation and the throwable captured where
 * it was added. The shorter constructors leave the missing parts null, and no setters exist.
 */
package com.weldenex.platform.callContext;

public final class Message {
  private String myText;
  private String myExplanation;
  private Throwable myStackTrace;

  public Message(String text) {
    myText = text;
  }

  public Message(String text, String explanation) {
    myText = text;
    myExplanation = explanation;
  }

  public Message(String text, String explanation, Throwable stackTrace) {
    myText = text;
    myExplanation = explanation;
    myStackTrace = stackTrace;
  }

  public String getText() {
    return myText;
  }

  public String getExplanation() {
    return myExplanation;
  }

  public Throwable getStackTrace() {
    return myStackTrace;
  }
}
