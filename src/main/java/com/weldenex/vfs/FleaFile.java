/*
 * Wraps a java.io.File with path handling that depends on the platform and on unit-testing mode.
 * String constructors expand a leading home-directory prefix on non-Windows systems, then pass the
 * path through a static list of prefix mappings that applies only in unit-testing mode. Paths,
 * timestamps, directory listing and stream creation are delegated to the wrapped File. The
 * user-home directory, the java-home directory and the mapping list are static state shared by
 * every instance. Subclasses can report themselves invalid, which turns off timestamp reads and
 * writes.
 */
package com.weldenex.vfs;

import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;
import com.weldenex.platform.tracking.Modifiable;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.StringsPair;
import com.weldenex.util.Utf8Stream;
import com.weldenex.util.path.ParentPath;
import com.weldenex.util.path.Path;
import com.weldenex.util.path.PathUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Properties;

public class FleaFile implements Modifiable, Path.Macroed {
    /**
     * Left null by the no-argument constructor; equals and hashCode treat a null file as a valid
     * state.
     */
    private File myIoFile = null;
    /**
     * Static and shared across all instances. It holds StringsPair entries of normalized from and
     * to prefixes, in insertion order, added by addMappingPath.
     */
    private static ArrayList myMappingMap = new ArrayList(0);

    private static String myUserHomeDir = PathUtil.normalizePath(System.getProperty("user.home"));
    private static String myJavaHomeDir = PathUtil.normalizePath(System.getProperty("java.home"));

    public FleaFile() {
    }

    public FleaFile(File file) {
        assert file != null;
        myIoFile = file;
    }

    public FleaFile(FleaFile file, String child) {
        this(file.asIoFile(), child);
        assert child != null;
    }

    public FleaFile(String pathname) {
        this(pathname, RuntimeInfo.isWindows);
    }

    public FleaFile(String pathname, boolean windows) {
        // Home-prefix expansion runs before mapping, so a mapped prefix must match the expanded
        // form. For example, "~/x" is mapped as home + "/x".
        this(new File(mapPath(processHomePrefix(pathname, windows))));
    }

    public FleaFile(String parent, String child) {
        // Only the parent gets home-prefix expansion here. Neither part goes through mapPath.
        this(new File(processHomePrefix(parent, RuntimeInfo.isWindows), child));
    }

    public FleaFile(File parent, String child) {
        this(new File(parent, child));
    }

    public FleaFile(URI uri) {
        this(new File(uri));
    }

    /**
     * A missing file yields an empty Properties rather than an error. The stream is closed in
     * finally even when load throws.
     */
    public Properties loadProperies() throws IOException {
        Properties properties = new Properties();
        InputStream is = null;
        try {
            if (exists()) {
                is = new FileInputStream(asIoFile());
                properties.load(is);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return properties;
    }

    public static String getUserHomeDir() {
        return myUserHomeDir;
    }

    /**
     * The previous value is captured so that disposing parent restores it. Nested overrides
     * therefore unwind back to each earlier value.
     */
    public static void setUserHomeDir(String userHomeDir, Disposable parent) {
        String old = myUserHomeDir;
        myUserHomeDir = userHomeDir;
        Disposer.register(parent, new Disposable() {
            public void dispose() {
                myUserHomeDir = old;
            }
        });
    }

    public static String getMyJavaHomeDir() {
        return myJavaHomeDir;
    }

    public static void setMyJavaHomeDir(String myJavaHomeDir) {
        FleaFile.myJavaHomeDir = myJavaHomeDir;
    }

    /**
     * The first pair whose from-prefix starts the normalized path wins, and the prefix is swapped
     * for the to-prefix. With the pair "/a" to "/b", the path "/a/x" becomes "/b/x". When no pair
     * matches, or outside unit-testing mode, the path comes back as given, not normalized.
     */
    public static String mapPath(String path) {
        String normilizedPath = PathUtil.normalizePath(path);

        // path prefix mappings only apply in unit testing mode
        if (RuntimeInfo.isUnitTestingMode()) {
            for (int i = 0; i < myMappingMap.size(); i++) {
                StringsPair stringsPair = (StringsPair) myMappingMap.get(i);
                if (normilizedPath.startsWith(stringsPair.getFirstString())) {
                    String result = normilizedPath.substring(stringsPair.getFirstString().length());
                    return stringsPair.getSecondString() + result;
                }
            }
        }
        return path;
    }

    public final File asIoFile() {
        return myIoFile;
    }

     /**
      * Outside test mode the raw path is returned. In test mode the root is replaced with "@": on
      * Windows "C:/foo" becomes "@/foo" by dropping the drive letter and colon, and elsewhere
      * "/tmp/x" becomes "@/tmp/x". Any other path is returned normalized.
      */
     protected String getFleaUrl(boolean isWindows) {
        String path = myIoFile.getPath();
        if (isTestMode()) {
            path = PathUtil.normalizePath(myIoFile.getPath());
            if (isWindows) {
                if (path.length() > 1 && path.charAt(1) == ':') {
                    return '@' + path.substring(2);
                }
            } else {
                if (path.startsWith("/")) {
                    return "@/" + path.substring(1);
                }
            }

        }
        return path;
    }

    public boolean isValid() {
        return true;
    }


    public final String getFleaUrl() {
        return getFleaUrl(RuntimeInfo.isWindows);
    }

    public final boolean isAbsolute() {
        // A path starting with "@", the form produced by getFleaUrl, counts as absolute even
        // though File itself would call it relative.
        return asIoFile().getPath().startsWith("@") || asIoFile().isAbsolute();
    }

    public final String getPath() {
        return asIoFile().getPath();
    }

    public final String getAbsolutePath() {
        return getAbsoluteFile().getPath();
    }

    public long getTimestamp() {
        if (isValid() && asIoFile().exists()) {
            return asIoFile().lastModified();
        }
        return -1L;
    }

    /**
     * Only a relative file that exists is resolved, through the canonical path. A relative file
     * that does not exist is returned unchanged and stays relative.
     */
    public final FleaFile getAbsoluteFile() {
        if (isAbsolute()) {
            return this;
        }
        if (!asIoFile().isAbsolute() && exists()) {
            return new FleaFile(getCanonicalPath());
        }
        return this;
    }

    public final FleaFile getParentFleaFile() {
        File parent = asIoFile().getParentFile();
        if (parent == null) {
            return null;
        }
        return new FleaFile(parent);
    }

    public final String getNormalizedPath() {
        return PathUtil.normalizePath(asIoFile().getPath());
    }

    public final String getNormalizedAbsolutePath() {
        // A path that isAbsolute accepts, including the "@" form, is only normalized. Any other
        // path is first made absolute against the working directory by File.
        return isAbsolute() ? PathUtil.normalizePath(getPath()) : PathUtil.normalizePath(asIoFile().getAbsolutePath());
    }

    public final FleaFile getNormalizedCanonicalFile() {
        return new FleaFile(getNormalizedCanonicalPath());
    }

    public final String getNormalizedCanonicalPath() {
        return PathUtil.getCanonicalPath(getNormalizedAbsolutePath());
    }

    public final String getCanonicalPath() {
        // Builds the canonical path in normalized form, then turns each '/' back into the platform
        // separator.
        return PathUtil.getCanonicalPath(getNormalizedAbsolutePath()).replace('/', File.separatorChar);
    }

    public boolean exists() {
        return asIoFile().exists();
    }

    public final String getName() {
        return asIoFile().getName();
    }

    public final boolean isDirectory() {
        return asIoFile().isDirectory();
    }

    /**
     * A single shared empty array, returned whenever listFiles gives null, which happens for a
     * non-directory or on an I/O error.
     */
    private final static File[] EMPTY = new File[0];

    public final File[] getChildren() {
        File[] files = asIoFile().listFiles();
        return files != null ? files : EMPTY;
    }

    /**
     * Both sides are made absolute first. A null result from PathUtil.getRelativePath is passed on
     * as null.
     */
    public FleaFile getRelativeFrom(FleaFile parent) {
        FleaFile actual = getAbsoluteFile();
        String relPath = PathUtil.getRelativePath(parent.getAbsolutePath(), actual.getAbsolutePath());
        if (relPath == null) {
            return null;
        }
        return new FleaFile(relPath);
    }

    /**
     * When ifInsideOnly is true and this file is not under parent, the absolute form of this file
     * is returned instead of a relative one.
     */
    public FleaFile getRelativeFrom(FleaFile parent, boolean ifInsideOnly) {
        if (ifInsideOnly) {
            FleaFile actual = getAbsoluteFile();
            boolean underProjectDir = PathUtil.isParent(parent.getAbsolutePath(), actual.getAbsolutePath());
            if (underProjectDir) {
                return getRelativeFrom(parent.getAbsoluteFile());
            } else {
                return actual;
            }

        } else {
            return getRelativeFrom(parent);
        }
    }

    /**
     * Resolves a relative path against parent. An absolute path, including the "@" form, is
     * returned as is.
     */
    public FleaFile getActualFile(FleaFile parent) {
        if (isAbsolute()) {
            return this;
        }
        return new FleaFile(parent, getPath());
    }

    public boolean mkdir() {
        return asIoFile().mkdir();
    }

    public boolean mkdirs() {
        return asIoFile().mkdirs();
    }

    public String toString() {
        return PathUtil.normalizePath(asIoFile().getPath());
    }

    private boolean isTestMode() {
        return RuntimeInfo.isUnitTestingMode();
    }

    public boolean delete() {
        return asIoFile().delete();
    }

    public static void addMappingPath(String from, String to) {
        assert from != null;
        assert to != null;
        // Both sides are normalized here so that mapPath can compare them against a normalized
        // path.
        myMappingMap.add(new StringsPair(PathUtil.normalizePath(from), PathUtil.normalizePath(to)));
    }

    public void writeText(String text) throws IOException {
        // createNewFile only ensures the file exists. The FileWriter that follows truncates it and
        // writes text in the platform default charset.
        asIoFile().createNewFile();
        FileWriter out = new FileWriter(asIoFile());
        out.write(text);
        out.close();
    }

    /**
     * Retries whenever createTemp throws. The check count++ > 1000 first passes on the 1002nd
     * failure, so that attempt's exception is rethrown.
     */
    public static FleaFile createTempFile(final String prefix, final String suffix, boolean createDir)
            throws IOException {
        int count = 0;
        while (true) {
            try {
                return new FleaFile(createTemp(prefix, suffix, createDir));
            } catch (IOException e) {
                if (count++ > 1000) {
                    throw e;
                }
            }
        }
    }

    /**
     * A directory is made by creating a unique temp file, deleting it and creating a directory
     * under the same name. Either step failing raises IOException.
     */
    private static File createTemp(String prefix, String suffix, boolean createDir) throws IOException {
        File file = File.createTempFile(prefix, suffix);
        if (!createDir) {
            return file;
        }
        if (!file.delete()) {
            throw new IOException("Cannot delete file=" + file.getAbsolutePath());
        }
        if (!file.mkdir()) {
            throw new IOException("Cannot create directory=" + file.getAbsolutePath());
        }
        return file;
    }

    public FileInputStream createFileInputStream() throws FileNotFoundException {
        return new FileInputStream(myIoFile);
    }

    public FileOutputStream createFileOutputStream() throws FileNotFoundException {
        return new FileOutputStream(myIoFile);
    }

    public BufferedReader createBufferedReader() throws FileNotFoundException {
        return Utf8Stream.createBufferedReader(myIoFile);
    }

    public BufferedWriter createBufferedWriter() throws FileNotFoundException {
        return Utf8Stream.createBufferedWriter(myIoFile);
    }

    private long myLastModified;

    /**
     * Invalid files ignore the call. In unit-testing mode the value is also kept in memory so that
     * getLastModified can return it.
     */
    public void setLastModified(long timestamp) {
        if (isValid()) {
            if (RuntimeInfo.isUnitTestingMode()) {
                myLastModified = timestamp;
            }
            asIoFile().setLastModified(timestamp);
        }
    }

    /**
     * In unit-testing mode this returns the in-memory value, which stays 0 until setLastModified
     * is called, rather than reading the file system.
     */
    public long getLastModified() {
        return RuntimeInfo.isUnitTestingMode()
                ? myLastModified
                : asIoFile().lastModified();
    }

    public FleaFile getAbsoluteParent() {
        // Guards against the no-argument constructor. Resolving to an absolute file first gives a
        // parent even for a bare relative name.
        if (asIoFile() == null) {
            return null;
        }
        File parent = asIoFile().getAbsoluteFile().getParentFile();
        if (parent == null) {
            return null;
        }
        return new FleaFile(parent);
    }

    /**
     * Wraps the empty path. Because isValid is false, getTimestamp returns -1 and setLastModified
     * does nothing.
     */
    public static class Invalid extends FleaFile {
        public Invalid() {
            super(new File(""));
        }

        public boolean isValid() {
            return false;
        }
    }

    /**
     * Windows paths are returned untouched. "~" or "$HOME" on its own becomes the home directory,
     * and a "~/" or "$HOME/" prefix is replaced with the home directory plus '/'.
     */
    private static String processHomePrefix(String path, boolean windows) {
        if (windows) {
            return path;
        }
        String home = getUserHomeDir();
        if("~".equals(path) || "$HOME".equals(path)) {
            path = home;
        }
        if (path.startsWith("~/")) {
            path = home + '/' + PathUtil.unprefixPath(path, "~/");
        } else if (path.startsWith("$HOME/")) {
            return home + '/' + PathUtil.unprefixPath(path, "$HOME/");
        }
        return path;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires the exact same class, so an Invalid is never equal to a plain FleaFile wrapping
        // the same path.
        if (o == null || getClass() != o.getClass())
            return false;

        FleaFile file = (FleaFile) o;

        if (myIoFile != null ? !myIoFile.equals(file.myIoFile) : file.myIoFile != null) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return myIoFile != null ? myIoFile.hashCode() : 0;
    }

    /**
     * Follows getLastModified, so in unit-testing mode it reports the in-memory value.
     */
    public long getModificationStamp() {
        return getLastModified();
    }

    /**
     * This file reports no parent, parent path or macro through the Path.Macroed methods. Only
     * getMacroPath returns data, and that is the absolute path.
     */
    public Path.Macroed getParentFile() {
        return null;
    }

    public String getMacroPath() {
        return getAbsolutePath();
    }

    public ParentPath getParent() {
        return null;
    }

    public String getMacro() {
        return null;
    }

}
