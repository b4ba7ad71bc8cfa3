/*
 * Ant "fail" element that stops the build with the given message.
 */
package com.weldenex.build.model.ant;

public class AntFail extends AntElement {
    public AntFail(String reason) {
        super("fail");

        setAttribute("message", reason);
    }
}
