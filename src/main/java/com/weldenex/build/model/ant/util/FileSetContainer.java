/*
 * Collects path strings and writes each one as an Ant fileset element under a given XML parent.
 * generateXML sorts the stored paths, resolves each relative non-property path against ${basedir},
 * and passes it to addPath, which splits it into a directory and a file name.
 */
package com.weldenex.build.model.ant.util;

import com.weldenex.build.model.ant.AntFileset;
import com.weldenex.vfs.FleaFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

public class FileSetContainer {
    private List myFileset = new ArrayList(1);

    public FileSetContainer() {
    }

    public void add(String path) {
        myFileset.add(path);
    }

    public void generateXML(Element parent) {
        // Sorting works on the stored list itself, so later output follows alphabetical order
        // rather than the order of add calls.
        Collections.sort(myFileset);

        for (int i = 0; i < myFileset.size(); ++i) {
            String path = (String)myFileset.get(i);
            FleaFile file = new FleaFile(path);
            // relative paths that are not property references are resolved against the project base dir
            if (!file.isAbsolute() && !file.getPath().startsWith("${")) {
                path = "${basedir}/" + path;
            }

            this.addPath(parent, path);
        }

    }

    public void addPath(Element classpath, String libPath) {
        String fileName = (new FleaFile(libPath)).getName();
        AntFileset fileset = new AntFileset(libPath.substring(0, libPath.length() - fileName.length()));
        fileset.addInclude("**/" + fileName);
        fileset.generateXML(classpath);
    }
}
