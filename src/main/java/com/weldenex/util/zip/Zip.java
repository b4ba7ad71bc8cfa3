/*
 * Builds a zip or jar archive from a list of pending entries and writes them in order when write
 * is called. An entry can be a bare name, a single file or directory tree, the contents of a
 * directory under a name prefix, or the data read from a URL. Files reached through the file
 * system skip hidden ones. When any extension filter is set, only files whose names end with one
 * of the suffixes are kept. Each entry name is written at most once per write, and later
 * duplicates are skipped.
 */
package com.weldenex.util.zip;

import com.weldenex.platform.save.CannotSaveException;
import com.weldenex.util.StreamUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.jar.JarOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Zip {
    private boolean myIsJar = false;
    private File myFile;
    private ZipOutputStream myStream;
    /**
     * Name suffixes; null means every file is kept. The filter applies only to files reached
     * through writeFile, not to bare or URL entries.
     */
    private ArrayList myExtensionFilter;
    /**
     * Names already written during the current write; putNextEntry consults it to skip duplicates.
     */
    private HashSet myEntriesTags = new HashSet(10);
    /**
     * Pending entries in the order they were added. write does not clear them, so a second write
     * writes them all again.
     */
    private ArrayList myEntries = new ArrayList(10);

    public Zip(File file) {
        this(file, false);
    }

    public Zip(File file, boolean isJar) {
        myFile = file;
        myIsJar = isJar;
    }

    public void addExtensionFilter(String extensionFilter) {
        if (myExtensionFilter == null) {
            myExtensionFilter = new ArrayList();
        }
        myExtensionFilter.add(extensionFilter);
    }

    /**
     * The entry is written with a name and no data.
     */
    public void addEntry(String entryName) {
        myEntries.add(new Entry(entryName));
    }

    public void addFile(String entryName, File file) {
        myEntries.add(new FileEntry(entryName, file));
    }

    /**
     * The prefix is joined to child names with no separator: prefix "lib/" and child "a.jar" give
     * "lib/a.jar", while prefix "" gives "a.jar".
     */
    public void addDirContents(String entryPrefix, File dir) {
        myEntries.add(new DirEntry(entryPrefix, dir));
    }

    public void addFileStream(String entryPrefix, URL url) {
        myEntries.add(new StreamEntry(entryPrefix, url));
    }

    public void write() throws CannotSaveException {
        FileOutputStream out = null;
        // Cleared so that names from an earlier write are not treated as duplicates.
        myEntriesTags.clear();
        try {
            out = new FileOutputStream(myFile, false);
            myStream = myIsJar ? new JarOutputStream(out) : new ZipOutputStream(out);
            // Entries are stored without compression.
            myStream.setLevel(Deflater.NO_COMPRESSION);
            for (int i = 0; i < myEntries.size(); i++) {
                AbstractEntry fileEntry = (AbstractEntry) myEntries.get(i);
                fileEntry.process();
            }
            // Closing the archive stream completes the archive before the field is cleared.
            StreamUtil.close(myStream);
            myStream = null;
        } catch (IOException e) {
            // Any I/O failure, including one from an entry's source, aborts the write as a
            // CannotSaveException.
            throw new CannotSaveException.ByIo(e);
        } finally {
            // Runs on failure too, so the file stream is closed even when an entry fails midway.
            StreamUtil.close(out);
        }
    }

    private void writeFile(String entry, File file) throws IOException {
        assert file.exists() : file.getAbsolutePath();
        // A hidden directory is skipped together with its whole subtree.
        if (file.isHidden()) {
            return;
        }
        if (file.isDirectory()) {
            // A directory becomes a name ending in "/", for example "src/". Directories are never
            // filtered by extension.
            putNextEntry(entry + "/");
        } else {
            String fileName = file.getName();
            // With filters ".iml" and ".ipr", "a.iml" is kept and "a.txt" returns here without an
            // entry.
            if (myExtensionFilter != null) {
                boolean toAdd = false;
                for (int j = 0; j < myExtensionFilter.size(); j++) {
                    String suffix = (String) myExtensionFilter.get(j);
                    if (fileName.endsWith(suffix)) {
                        toAdd = true;
                        break;
                    }
                }
                if (!toAdd) {
                    return;
                }
            }
            writeStream(entry, new FileInputStream(file));
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File eachFile = files[i];
                    // Children are named under the parent with "/", so directory "src" and file
                    // "Main.java" give "src/Main.java".
                    String eachEntry = entry + "/" + eachFile.getName();
                    writeFile(eachEntry, eachFile);
                }
            }
        }

    }

    private void writeStream(String entry, InputStream in) throws IOException {
        // When the name was already written, the data is not copied.
        if (putNextEntry(entry)) {
            StreamUtil.copyInputStream(in, myStream, true, false);
        }
    }

    /**
     * Returns false for a name already written in this write, so the first entry with a name wins.
     */
    private boolean putNextEntry(String actualEntry) throws IOException {
        if (myEntriesTags.contains(actualEntry)) {
            return false;
        }
        myEntriesTags.add(actualEntry);
        myStream.putNextEntry(new ZipEntry(actualEntry));
        return true;
    }

    private void writeDirContents(String entryPrefix, File dir) throws IOException {
        // Hidden children are dropped here, and writeFile checks each file again.
        File[] all = dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return !pathname.isHidden();
            }
        });
        // listFiles gives null when dir is not a readable directory; nothing is written then.
        if (all == null) {
            return;
        }
        for (int i = 0; i < all.length; i++) {
            writeFile(entryPrefix + all[i].getName(), all[i]);
        }
    }

    /**
     * A deferred action that write runs against the open archive stream.
     */
    abstract class AbstractEntry {
        public abstract void process() throws IOException;
    }

    class Entry extends AbstractEntry {
        private String myEntryName;

        public Entry(String entryName) {
            myEntryName = entryName;
        }

        public String getEntryName() {
            return myEntryName;
        }

        public void process() throws IOException {
            putNextEntry(myEntryName);
        }
    }

    class FileEntry extends Entry {

        private File myFile;

        public FileEntry(String entry, File file) {
            super(entry);
            myFile = file;
        }

        public File getFile() {
            return myFile;
        }

        public void process() throws IOException {
            writeFile(getEntryName(), myFile);
        }
    }

    class DirEntry extends FileEntry {
        public DirEntry(String entryPrefix, File dir) {
            super(entryPrefix, dir);
        }

        public void process() throws IOException {
            writeDirContents(getEntryName(), getFile());
        }

    }

    class StreamEntry extends Entry {
        private URL myURL;

        public StreamEntry(String entryName, URL url) {
            super(entryName);
            myURL = url;
        }

        /**
         * The URL is opened at write time, not when the entry is added.
         */
        public void process() throws IOException {
            writeStream(getEntryName(), myURL.openStream());
        }

    }
}
