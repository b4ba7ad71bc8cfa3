/*
 * Finds the projects of an Eclipse workspace by listing the directories under its
 * .metadata/.plugins/org.eclipse.core.resources/.projects folder. For each directory,
 * processProject tries to take the project folder from the .location file. Otherwise it assumes
 * the project folder sits directly in the workspace under the directory's name. The result pairs
 * each directory name with its resolved folder.
 */
package com.weldenex.build.model.bee.importer.eclipse;

import com.weldenex.util.containers.ArrayListEx;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EclipseMetaDataReader {

  public static class ModuleInfo {
    private String myName;
    private FleaFile myFile;

    public ModuleInfo(String name, FleaFile file) {
      myName = name;
      myFile = file;
    }

    public String getName() {
      return myName;
    }

    public FleaFile getFile() {
      return myFile;
    }

    public String toString() {
      return myFile.toString();
    }
  }

  public static ModuleInfo[] loadPathsToModules(FleaFile workSpacePath) throws IOException {
    ArrayListEx modules = new ArrayListEx();

    FleaFile workspaceSettingsPath = new FleaFile(workSpacePath, "/.metadata/.plugins/org.eclipse.core.resources/.projects");

    // A null child list yields an empty result rather than an error.
    File[] directories = workspaceSettingsPath.getChildren();
    if (directories != null) for (int i = 0; i < directories.length; i++) {
      File directory = directories[i];
      // Plain files in the folder are ignored; only directories become modules.
      if (directory.isDirectory()) {
        processProject(workSpacePath, directory, modules);
      }
    }

    return (ModuleInfo[])modules.getElementsOfType(ModuleInfo.class);
  }

  private static void processProject(FleaFile workSpacePath, File directory, ArrayListEx modules) throws IOException {
    assert directory != null;
    FleaFile locationFile = new FleaFile(directory.getPath() + "/.location");
    FleaFile moduleFolder = null;
    if (locationFile.exists()) {
      // The location path length sits in byte 17, followed by the path itself
      FileInputStream fileStream = null;
      try {
        fileStream = new FileInputStream(locationFile.asIoFile());
        // Masking with 0xff keeps the length between 0 and 255, so it always fits this 256-byte
        // buffer; for example a stored byte of -56 becomes 200.
        byte [] bytes = new byte[256];
        fileStream.read(bytes, 0, 18);

        int count = bytes[17] & 0xff;
        int read = fileStream.read(bytes, 0, count);

        // The location is used only when count is positive and one read returned exactly count
        // bytes; a zero length, a short read or end of stream (-1) falls back to the workspace
        // folder.
        if (read > 0 && read == count) {
          String path = new String(bytes, 0, read, "UTF-8");
          moduleFolder = new FleaFile(PathUtil.normalizePath(path));
        }
      } finally {
        try {
          if (fileStream != null) {
            fileStream.close();
          }
        } catch (IOException e) {
          // A failure while closing is rethrown unchecked and is not reported as an IOException.
          throw new RuntimeException(e);
        }
      }

    }

    if (moduleFolder == null) {
      // Fallback joins the workspace path and the directory name, e.g. "/ws" and "app" give
      // "/ws/app" after normalizing.
      String path = PathUtil.normalizePath(workSpacePath.getPath() + "/" + directory.getName());
      moduleFolder = new FleaFile(path);
    }

    modules.add(new ModuleInfo(directory.getName(), moduleFolder));
  }
  
}
