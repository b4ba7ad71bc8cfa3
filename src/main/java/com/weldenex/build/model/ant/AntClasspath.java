/*
 * Classpath element carrying one caller-chosen attribute, such as refid.
 */
package com.weldenex.build.model.ant;

public class AntClasspath extends AntElement {
    public AntClasspath(String attribute, String value) {
        super("classpath");

        setAttribute(attribute, value);
    }
}
