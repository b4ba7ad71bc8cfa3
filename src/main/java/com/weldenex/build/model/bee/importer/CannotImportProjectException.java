/*
 * Checked exception for a project that cannot be imported, carrying a message and, optionally, the
 * cause.
 */
package com.weldenex.build.model.bee.importer;

public class CannotImportProjectException extends Exception {
  public CannotImportProjectException(String message) {
    super(message);
  }
  
  public CannotImportProjectException(String message, Throwable cause) {
    super(message, cause);
  }
}
