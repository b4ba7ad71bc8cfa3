/*
 * Maps a URL to a Path: after extractPathFromUrl strips the protocol, the path is matched first
 * against macros registered with addMacro, then against a '$...$' root that getMacroParent may
 * supply, and otherwise becomes absolute or relative to a default parent. Subclasses hear the
 * outcome through onAbsolute or onRelative, and the result stays in instance fields read by
 * getPath and getPathString until the next resolve.
 */
package com.weldenex.util.path;

import com.weldenex.vfs.FleaFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UrlResolver {

  public interface MacroHandler {
    void onPath(UrlResolver resolver, ParentPath parent, String relativePath);
  }

  private Map myMacro2ParentPath = new HashMap();
  private Map myMacro2Handler = new HashMap();

  private String myUrl;
  private String myPathString;
  private Path.Macroed myPath;

  public final void addMacro(String macro, ParentPath parentPath, MacroHandler handler) {
    // Checked only with assertions enabled; the unknown-macro branch passes a null handler
    // instead.
    assert handler != null;
    myMacro2ParentPath.put(macro, parentPath);
    myMacro2Handler.put(macro, handler);
  }

  public final void resolve(String url) {
    resolve(url, null);
  }

  public final void resolve(String url, ParentPath defaultPath) {
    myUrl = url;
    // Cleared first so a URL without a path leaves getPath null rather than the previous result,
    // and no callback runs.
    myPathString = null;
    myPath = null;

    myPathString = PathUtil.extractPathFromUrl(myUrl);
    if (myPathString == null)
      return;

    {
      Iterator macros = myMacro2ParentPath.keySet().iterator();
      while (macros.hasNext()) {
        String eachMacro = (String)macros.next();
        // Prefix match against each key in HashMap iteration order; the first hit wins.
        if (myPathString.startsWith(eachMacro)) {
          MacroHandler handler = (MacroHandler)myMacro2Handler.get(eachMacro);
          ParentPath parentPath = (ParentPath)myMacro2ParentPath.get(eachMacro);
          processMacroPath(eachMacro, parentPath, handler);
          return;
        }
      }
    }

    {
      String unknownMacro = PathUtil.getMacroRoot(myPathString);
      if (unknownMacro != null) {
        ParentPath.Macroed parentPath = getMacroParent(unknownMacro);
        if (parentPath != null) {
          processMacroPath(unknownMacro, parentPath, null);
          return;
        }
      }
    }

    {
      boolean isAbsolute = (new FleaFile(myPathString)).isAbsolute();

      // Without a default parent the path is made absolute even when FleaFile reports it relative.
      if (defaultPath == null || isAbsolute) {
        myPath = createAbsolutePathInstance();
        onAbsolute(myPathString);
        return;
      }

      myPath = createRelativePathInstance(defaultPath, myPathString);
      onRelative(defaultPath, myPathString);
    }
  }

  private void processMacroPath(String macro, ParentPath parentPath, MacroHandler handler) {
    // The macro and its '/' are cut, so "$SRC$/a" with "$SRC$" leaves "a", which getPathString
    // then returns; onRelative runs after the handler even when a null parent leaves myPath null.
    myPathString = PathUtil.unprefixPath(myPathString, macro);
    setPath(parentPath, myPathString);

    if (handler != null)
      handler.onPath(this, parentPath, myPathString);

    onRelative(parentPath, myPathString);
  }

  public void onAbsolute(String pathString) {}
  public void onRelative(ParentPath parentPath, String pathString) {}
  public ParentPath.Macroed getMacroParent(String macro) { return null; }

  private void setPath(ParentPath parentPath, String pathString) {
    if (parentPath != null)
      myPath = createRelativePathInstance(parentPath, pathString);
  }

  private Path.Macroed createRelativePathInstance(ParentPath parentPath, String pathString) {
    return new Path.Relative(parentPath, pathString);
  }

  private Path.Macroed createAbsolutePathInstance() {
    return new Path.Absolute(myPathString);
  }

  public final Path.Macroed getPath() {
    return myPath;
  }

  public final String getPathString() {
    return myPathString;
  }
}
