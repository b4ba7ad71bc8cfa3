/*
 * Zips a project directory tree, keeping only files whose names end with .ipr, .iml, .iws or .bdp,
 * named relative to the directory's top level.
 */
package com.weldenex.util.zip;

import com.weldenex.platform.save.CannotSaveException;

import java.io.File;

public class ZipIdeaProjectInfo {
    private Zip myZip;
    private File myProjDir;

    public ZipIdeaProjectInfo(File zip, File projDir) {
        myZip = new Zip(zip);
        myZip.addExtensionFilter(".ipr");
        myZip.addExtensionFilter(".iml");
        myZip.addExtensionFilter(".iws");
        myZip.addExtensionFilter(".bdp");
        myProjDir = projDir;
    }

    public void write() throws CannotSaveException {
        // Each call adds another directory entry; on a repeat write, names already written are
        // skipped as duplicates.
        myZip.addDirContents("", myProjDir);
        myZip.write();
    }
}
