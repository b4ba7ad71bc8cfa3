package com.weldenex;

/**
 * Nested element of the Xopek task: <sourceRoot root="..."/>.
 */
public class SourceRoot {
    /**
     * Null until the task sets the root attribute.
     */
    private String myRoot;

    public void setRoot(String root) {
        myRoot = root;
    }

    public String getRoot() {
        return myRoot;
    }
}
