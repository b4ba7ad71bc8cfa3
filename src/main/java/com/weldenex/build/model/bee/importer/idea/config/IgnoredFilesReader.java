/*
 * Reads the ignored-file list from file-type settings: process splits the list attribute of an
 * ignoreFiles element on semicolons, so CVS;.svn yields CVS and .svn.
 */
package com.weldenex.build.model.bee.importer.idea.config;

import com.weldenex.platform.tools.AcceptedNode;
import com.weldenex.platform.tools.XmlParser;

import org.jdom.Element;

public class IgnoredFilesReader extends AcceptedNode {
    /**
     * Empty until an element is processed; a later element replaces the earlier set.
     */
    private String[] myPatternSet = new String[0];

    public void read(Element root) {
        XmlParser parser = new XmlParser(root);
        parser.register("/application/component/ignoreFiles", this);
        parser.run();
    }

    public boolean process (Element element) {
        String patternSet = element.getAttributeValue("list");
        myPatternSet = patternSet.split(";");
        return false;
    }

    public String[] getPatternSet() {
        return myPatternSet;
    }
}
