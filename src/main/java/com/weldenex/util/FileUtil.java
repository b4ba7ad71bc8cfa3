/*
 * Recursive file-tree helpers for deleting, copying and reading or writing text. delete and
 * deleteContents call each other depth-first, so a directory is emptied before its own delete.
 * copy recurses the same way, mirroring directories under the target and handing each file to
 * copyToDir, which streams the bytes through StreamUtil. Text is read and written with the
 * platform default charset.
 */
package com.weldenex.util;

import com.weldenex.vfs.FleaFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * File utilities.
 *
 */
public class FileUtil {

  public static void delete(final File file) {
    if (file.isDirectory()) {
      deleteContents(file);
    }
    // For a directory this runs after its children are gone, since File.delete fails on a
    // non-empty directory.
    file.delete();
  }

  public static void deleteContents(final File file) {
    File[] kids = file.listFiles();
    // listFiles returns null for a non-directory or on an I/O error, which ends the recursion
    // without error.
    if (kids == null) return;
    for (int i = 0; i < kids.length; i++) {
      delete(kids[i]);
    }
  }

  public static void copyToDir(File from, File targetDir) throws IOException {
    File targetFile = new File(targetDir, from.getName());
    // Deleting first means an existing directory of the same name is removed recursively before
    // the file is written.
    if (targetFile.exists()) {
      FileUtil.delete(targetFile);
    }
    FileInputStream is = new FileInputStream(from);
    FileOutputStream os = new FileOutputStream(targetFile);
    StreamUtil.copyInputStream(is, os, true, true);
  }

  public static void copy(File from, File targetDir) throws IOException {
    if (from.isFile()) {
      copyToDir(from, targetDir);
    }
    else {
      // Example: copying directory "a" into "out" creates "out/a" and copies a's children into it.
      // copyContent instead copies only the children of its source.
      File newTargetDir = new File(targetDir, from.getName());
      newTargetDir.mkdir();

      File[] kids = from.listFiles();
      if (kids == null) return;
      for (int i = 0; i < kids.length; i++) {
        copy(kids[i], newTargetDir);
      }
    }
  }

  public static void copyContent(File sourceDir, File targetDir) throws IOException {
    File[] kids = sourceDir.listFiles();
    if (kids == null) return;
    for (int i = 0; i < kids.length; i++) {
      File each = kids[i];
      copy(each, targetDir);
    }
  }

  public static void touch(FleaFile file) {
    assert file.exists();
    file.setLastModified(file.getLastModified() + 1);
  }

  public static StringBuffer readText(FleaFile file) throws IOException {
    return readText(new FileInputStream(file.asIoFile()));
  }

  public static StringBuffer readText(InputStream is) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuffer result = new StringBuffer();
    for (;;) {
      String line = reader.readLine();
      if (line == null) break;
      // Lines are joined with "\n" and no trailing newline is added, so "a\r\nb\n" reads back as
      // "a\nb".
      if (result.length() > 0) result.append("\n");
      result.append(line);
    }
    StreamUtil.close(is);
    return result;
  }

  public static void writeText(FleaFile file, String text) throws IOException {
    FileOutputStream os = new FileOutputStream(file.asIoFile());
    OutputStreamWriter writer = new OutputStreamWriter(os);
    writer.write(text);
    StreamUtil.close(writer);
  }
}
