/*
 * Lists the entry names of a zip file and extracts a zip into a directory, skipping entries whose
 * paths resolve outside it.
 */
package com.weldenex.util.zip;

import com.weldenex.util.StreamUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static String[] list(String pathToZipFile) throws IOException {
        // Reads the archive sequentially, so names come back in stream order, duplicates included.
        ZipInputStream is = new ZipInputStream(new FileInputStream(new File(pathToZipFile)));
        List result = new ArrayList();
        try {
            while (true) {
                ZipEntry next = is.getNextEntry();
                if (next == null)
                    break;

                result.add(next.getName());
            }
        }
        finally {
            is.close();
        }

        return (String[]) result.toArray(new String[result.size()]);
    }

    public static void extract(String pathToZipFile, String pathToExtract) throws IOException {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(pathToZipFile);
            // The trailing separator stops a sibling such as "/out2" from passing the prefix check
            // for target "/out".
            String targetDir = new File(pathToExtract).getCanonicalPath() + File.separator;
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // For target "/out", entry "../x" resolves to "/x/", which does not start with
                // "/out/", so it is skipped.
                String extractTo = pathToExtract + "/" + entry.getName();
                // skip entries that would land outside the target directory
                if (!(new File(extractTo).getCanonicalPath() + File.separator).startsWith(targetDir)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    // mkdir creates only the last level, so the parent must already exist.
                    new File(extractTo).mkdir();
                } else {
                    // Parent directories are not created here, so a file entry fails with an
                    // IOException unless its directory already exists or was extracted earlier.
                    StreamUtil.copyInputStream(
                        zipFile.getInputStream(entry),
                        new BufferedOutputStream(new FileOutputStream(extractTo)),
                        true,
                        true);
                }
            }
        }
        finally {
            if (zipFile != null) {
                // The archive is closed even when an extraction step throws.
                zipFile.close();
            }
        }
    }

}
