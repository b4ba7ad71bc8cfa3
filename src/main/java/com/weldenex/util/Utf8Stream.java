/*
 * Creates UTF-8 readers and writers for streams and files, and reads or writes a whole text
 * through them. getText and writeText close what they use when done, while the create methods
 * leave closing to the caller.
 */
package com.weldenex.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Text I/O in UTF-8.
 */
public class Utf8Stream {
    private static final String UTF8 = "UTF-8";

    public static BufferedReader createBufferedReader(InputStream stream) {
        try {
            return new BufferedReader(new InputStreamReader(stream, UTF8));
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected; it is turned
            // into an unchecked exception so callers need no handler.
            throw new IllegalStateException(e.getMessage());
        }
    }

    public static BufferedReader createBufferedReader(File file) throws FileNotFoundException {
        return createBufferedReader(new FileInputStream(file));
    }

    public static BufferedWriter createBufferedWriter(File file) throws FileNotFoundException {
        try {
            return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), UTF8));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public static String getText(File file) throws IOException {
        // The file stream is closed by getText(InputStream), because closing the reader closes the
        // stream under it.
        return getText(new FileInputStream(file));
    }

    public static String getText(InputStream stream) throws IOException {
        BufferedReader reader = createBufferedReader(stream);
        try {
            StringBuffer result = new StringBuffer();
            char[] buffer = new char[8192];
            int read;
            // Reads 8192-character chunks until read returns -1 at end of input.
            while ((read = reader.read(buffer)) > 0) {
                result.append(buffer, 0, read);
            }
            return result.toString();
        } finally {
            reader.close();
        }
    }

    public static void writeText(File file, String text) throws IOException {
        Writer writer = createBufferedWriter(file);
        try {
            writer.write(text);
        } finally {
            // Closing the buffered writer flushes its buffer to the file; without it the tail of
            // the text could be lost.
            writer.close();
        }
    }
}
