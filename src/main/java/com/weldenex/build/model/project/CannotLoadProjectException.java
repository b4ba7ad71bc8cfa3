/*
 * Checked exception that BuildProject throws when its project file is missing, malformed or
 * unreadable.
 */
package com.weldenex.build.model.project;

public class CannotLoadProjectException extends Exception {
    public CannotLoadProjectException(String message) {
        super(message);
    }

    public CannotLoadProjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
