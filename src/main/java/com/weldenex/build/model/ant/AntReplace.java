/*
 * An Ant replace task; the File form replaces each occurrence of a token in one file with a value.
 */
package com.weldenex.build.model.ant;

public class AntReplace extends AntTask{

  public AntReplace() {
    super("replace");
  }

  public static class File extends AntReplace{
    public File(String file, String token, String value) {
      setAttribute("file", file);
      setAttribute("token", token);
      setAttribute("value", value);
    }
  }
}
