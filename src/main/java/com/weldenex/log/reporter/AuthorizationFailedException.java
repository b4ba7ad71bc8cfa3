package com.weldenex.log.reporter;

/**
 * The issue tracker refused the user or the session.
 */
public class AuthorizationFailedException extends Exception {
    /**
     * The cause must be non-null; its message becomes this exception's message.
     */
    public AuthorizationFailedException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
