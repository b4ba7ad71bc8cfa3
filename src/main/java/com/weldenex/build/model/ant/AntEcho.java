/*
 * Ant "echo" task printing a message; Error also sets level="error".
 */
package com.weldenex.build.model.ant;

public class AntEcho extends AntTask {
    public AntEcho(String message) {
        super("echo");
        setAttribute("message", message);
    }

    public static class Error extends AntEcho {
        public Error(String message) {
            super(message);
            setAttribute("level", "error");
        }
    }
}
