/*
 * Pairs a file on disk with the entry name it gets inside the redist archive.
 */
package com.weldenex.build.model.generators.redist;

import java.io.File;

public class RedistJar {
  private String myZipEntry;
  private File myFile;

  public RedistJar(String zipEntry, File file) {
    myZipEntry = zipEntry;
    myFile = file;
  }

  public String getZipEntry() {
    return myZipEntry;
  }

  public File getFile() {
    return myFile;
  }

  /**
   * Taken from the disk file, not the entry: file ".../proguard/lib/proguard.jar" gives
   * "proguard.jar".
   */
  public String getRedistName() {
    return myFile.getName();
  }
}
