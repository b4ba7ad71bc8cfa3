/*
 * Copies a byte stream in 8192-byte chunks and closes streams quietly, swallowing any IOException
 * thrown by close.
 */
package com.weldenex.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

public class StreamUtil {
    public static void copyInputStream(InputStream in, OutputStream out, boolean closeIn, boolean closeOut) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            if (closeIn) close(in);
            if (closeOut) close(out);
        }
    }

    /**
     * A null stream is accepted and ignored.
     */
    public static void close(InputStream stream) {
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            // nothing to do on close
        }
    }

    public static void close(OutputStream stream) {
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            // nothing to do on close
        }
    }

    public static void close(Writer writer) {
        try {
            if (writer != null) writer.close();
        } catch (IOException e) {
            // nothing to do on close
        }
    }
}
