/*
 * Immutable holder of two strings, either of which may be null, read back through getFirstString
 * and getSecondString.
 */
package com.weldenex.util;

public class StringsPair {
    private final String myFirst;
    private final String mySecond;

    public StringsPair(String first, String second) {
        myFirst = first;
        mySecond = second;
    }

    public String getFirstString() {
        return myFirst;
    }

    public String getSecondString() {
        return mySecond;
    }
}
