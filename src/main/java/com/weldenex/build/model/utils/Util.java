/*
 * Static helpers to find an exception's innermost cause, test for non-empty strings and print to
 * standard output.
 */
package com.weldenex.build.model.utils;

public final class Util {
  private Util() {
  }

  public static Throwable getMostInnerException(Throwable exception) {
    Throwable innerExeption = exception;

    // Follows getCause until it is null. For a chain a→b→c it returns c, and a null input returns
    // null.
    while (innerExeption != null) {
      exception = innerExeption;
      innerExeption = exception.getCause();
    }

    return exception;
  }

  public static boolean isValidString(String value) {
    // Null and "" both give false.
    return value != null && value.length() > 0;
  }

  public static void println(String message) {
    System.out.println(message);
  }
}
