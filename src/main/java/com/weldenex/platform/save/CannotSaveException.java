/*
 * A checked failure of a save, with a message and an optional cause. ByIo wraps an IOException and
 * takes over its message.
 */
package com.weldenex.platform.save;

import java.io.IOException;

public class CannotSaveException extends Exception {
    public CannotSaveException(String message) {
        super(message);
    }

    public CannotSaveException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class ByIo extends CannotSaveException {
        public ByIo(IOException e) {
            super(e.getMessage(), e);
        }
    }
}
