package com.weldenex.util;

/**
 * A class-file constant-pool entry; only string (UTF-8) entries carry a value.
 */
public class ConstantPoolInfo {
    private final String myStrValue;

    /**
     * strValue is stored and returned as given, null included.
     */
    public ConstantPoolInfo(String strValue) {
        myStrValue = strValue;
    }

    public String getStrValue() {
        return myStrValue;
    }
}
