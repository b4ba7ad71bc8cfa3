/*
 * Builds a jar manifest with Main-Class and Class-Path entries as attribute children.
 */
package com.weldenex.build.model.ant;

public class AntManifest extends AntElement {
    public AntManifest() {
        super("manifest");
    }

    /**
     * Passes "attribute" as the element name to the inherited three-argument form.
     */
    private void addAttribute(String name, String value) {
        addAttribute("attribute", name, value);
    }

    /**
     * Each call adds a new entry, so calling it twice yields two Main-Class attributes.
     */
    public void setMainClass(String name) {
        addAttribute("Main-Class", name);

    }

    public void setClassPath(String classPath) {
        addAttribute("Class-Path", classPath);

    }
}
