package com.weldenex.log.reporter;

/**
 * The issue tracker could not be reached.
 */
public class ConnectionException extends Exception {
    /**
     * The cause must be non-null; its message becomes this exception's message.
     */
    public ConnectionException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
