/*
 * Reads a whole byte or character stream into an array by copying 10000-element chunks until read
 * returns -1. The source is then closed unless donotclose is true. The overloads without that flag
 * close the stream, and readAsChars decodes bytes with the platform default charset.
 */
package com.weldenex.util;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class IOUtil {
  public static byte[] read(InputStream is) throws IOException {
    return read(is, false);
  }

  public static byte[] read(InputStream is, boolean donotclose) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream(10000);
    byte[] buffer = new byte[10000];
    int count;
    // A read of 0 bytes writes an empty chunk and the loop continues; only -1 ends it.
    while ((count = is.read(buffer)) >= 0) {
      bos.write(buffer, 0, count);
    }
    // If a read throws, this line is skipped and the stream stays open whatever donotclose says.
    if (!donotclose) is.close();
    return bos.toByteArray();
  }

  public static char[] readAsChars(InputStream is, boolean donotclose) throws IOException {
    return read(new InputStreamReader(is), donotclose);
  }

  public static char[] read(Reader reader, boolean donotclose) throws IOException {
    CharArrayWriter writer = new CharArrayWriter(10000);
    char[] buffer = new char[10000];
    int count;
    while ((count = reader.read(buffer)) >= 0) {
      writer.write(buffer, 0, count);
    }
    if (!donotclose) reader.close();
    return writer.toCharArray();
  }

  public static char[] read(Reader reader) throws IOException {
    return read(reader, false);
  }
}
