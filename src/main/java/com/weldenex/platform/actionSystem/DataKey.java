package com.weldenex.platform.actionSystem;

/**
 * Key of data that a DataProvider hands out; keys are equal only to themselves.
 */
public class DataKey {
    /**
     * Only shown by toString(); two keys with one name still differ.
     */
    private final String myName;

    public DataKey(String name) {
        myName = name;
    }

    public String toString() {
        return myName;
    }
}
