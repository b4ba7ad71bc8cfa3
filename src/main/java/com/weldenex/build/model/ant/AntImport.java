/*
 * Ant "import" element naming the file to import.
 */
package com.weldenex.build.model.ant;

public class AntImport extends AntElement {
    public AntImport(String file) {
        super("import");
        setAttribute("file", file);
    }
}
