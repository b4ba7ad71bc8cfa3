/*
 * Static helpers for path strings that use '/' as separator. normalizePath converts backslashes
 * and trims redundant slashes and dot segments, getCanonicalPath then resolves ".." segments, and
 * getRelativePath runs both before comparing two paths character by character, lower-casing them
 * when RuntimeInfo reports a case-insensitive file system. Scratch StringBuffers and ArrayLists
 * come from shared static pools and go back before each method returns. Other helpers check
 * characters against tables built at class load, strip URL protocols and pick out '$...$' macro
 * prefixes.
 */
package com.weldenex.util.path;

import com.weldenex.util.IdGenerator;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.StringUtil;
import com.weldenex.util.containers.IntArrayList;
import com.weldenex.util.containers.pool.ArrayListPool;
import com.weldenex.util.containers.pool.StringBufferPool;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PathUtil {
  /**
   * Shared by every method here; each allocBuffer or allocArray below is disposed on the same
   * path, with no early return in between.
   */
  private static StringBufferPool myStringBufferPool = StringBufferPool.create("PathUtil stringBuffer: ", 1);
  private static ArrayListPool myArrayListPool = ArrayListPool.create("PathUtil arrayList buffer: ", 1, 10);

  private static String[] PROTOCOLS = new String[] {"file://", "jar://"};

  public static String concatenatePath(String first, String second) {
    // An empty first yields second as is; otherwise one '/' is inserted without checking for an
    // existing one, so "a/" and "b" give "a//b".
    if (!StringUtil.isEmpty(first))
      return first + '/' + second;
    else
      return second;
  }

  public static String getRelativePath(File parentItem, File child) {
    if (parentItem != null && child != null)
      return getRelativePath(parentItem.getAbsoluteFile().getAbsolutePath(),
        child.getAbsoluteFile().getAbsolutePath());
    else
      return null;
  }

  public static String getRelativePath(FleaFile parent, FleaFile child) {
    return getRelativePath(parent.getAbsolutePath(), child.getAbsolutePath());
  }

  public static String getRelativePath(ParentPath parentPath, String path) {
    return getRelativePath(parentPath.getAbsolutePath(), path);
  }

  /**
   * One ".." per '/' in cmpFrom from index to the end, joined by '/', or null if there is none;
   * for "a/b/c" from index 1 that is "../..".
   */
  private static String getDots(String cmpFrom, int index, int fromLength) {
    int slashCount = calculateSlashes(cmpFrom, index, fromLength);
    if (slashCount == 0)
      return null;

    StringBuffer stringBuffer = myStringBufferPool.allocBuffer();
    for (int i = 0; i < slashCount; i++) {
      stringBuffer.append(i < slashCount - 1 ? "../" : "..");
    }

    String result = stringBuffer.toString();
    myStringBufferPool.dispose(stringBuffer);
    return result;
  }

  /**
   * The result is cut from toTmp, so the target's case survives the lower-casing used only for
   * comparison. Example: "a/b/c" to "a/d/e" differs at index 2, backs up to the slash at 1, counts
   * two slashes in "/b/c" and yields "../../d/e"; no shared first character, or an empty side,
   * gives null.
   */
  public static String getRelativePath(final String from, final String to) {
    String fromTmp = getCanonicalPath(normalizePath(from));
    String toTmp = getCanonicalPath(normalizePath(to));

    String cmpFrom = fromTmp;
    String cmpTo = toTmp;

    if (!RuntimeInfo.isFileSystemCaseSensitive) {
      cmpFrom = cmpFrom.toLowerCase();
      cmpTo = cmpTo.toLowerCase();
    }

    int fromLength = cmpFrom.length();
    int toLength = cmpTo.length();
    int count = fromLength < toLength ? fromLength : toLength;
    int index;

    int lastSlashIndex = -1;

    // skip common start
    for (index = 0; index < count; index++) {
      if (cmpFrom.charAt(index) == '/')
        lastSlashIndex = index;

      if (cmpFrom.charAt(index) != cmpTo.charAt(index))
        break;
    }

    if (index == 0)
      return null;

    if (index == count && fromLength == toLength)
      return ".";

    // Here 'to' extends 'from' at a '/' boundary: "a/b" to "a/b/c" gives "c", and "/" to "/x"
    // gives "x" through the lastSlashIndex branch.
    if (fromLength < toLength && index == count) {
      if (cmpTo.charAt(index) == '/')
        return toTmp.substring(index + 1);
      else if (lastSlashIndex == index - 1) {
        return toTmp.substring(index);
      }
    }

    // Here 'from' extends 'to', so only ".." steps remain: "a/b/c" to "a" gives "../.."; for
    // "/x/y" to "/", starting at index - 1 counts the root slash and also gives "../..".
    if (fromLength > toLength && index == count) {
      if (cmpFrom.charAt(index) == '/')
        return getDots(cmpFrom, index, fromLength);
      else if (lastSlashIndex == index - 1) {
        return getDots(cmpFrom, index - 1, fromLength);
      }
    }

    if (lastSlashIndex != -1)
      index = lastSlashIndex;

    // Reached when one path is a plain prefix of the other with no shared slash, as "ab" and
    // "abc", so there is no common directory and null is returned.
    if (index >= count)
      return null;

    int slashCount;
    slashCount = calculateSlashes(cmpFrom, index, fromLength);

    //  find last /
    boolean found = false;
    // lastSlashIndex may sit on the first differing character, so cmpTo is scanned back from there
    // for its own '/'; finding none means no common directory.
    for (int i = index; i >= 0; i--) {
      if (cmpTo.charAt(i) == '/') {
        found = true;
        index = i;
        break;
      }
    }

    if (!found)
      return null;

    StringBuffer stringBuffer = myStringBufferPool.allocBuffer();
    for (int i = 0; i < slashCount; i++) {
      stringBuffer.append("../");
    }
    stringBuffer.append(toTmp.substring(index + 1));

    String result = stringBuffer.toString();
    myStringBufferPool.dispose(stringBuffer);
    return result;
  }

  public static int calculateSlashes(String from, int index, int fromLength) {
    int slashCount = 0;
    for (int i = index; i < fromLength; i++) {
      if (from.charAt(i) == '/')
        slashCount++;
    }
    return slashCount;
  }

  /**
   * Walks segments from the end: each ".." raises count and each later ordinary segment spends one
   * instead of being kept. "a/b/../c" gives "a/c", surplus ".." as in "../x" are dropped giving
   * "x", and "." segments are kept as names.
   */
  public static String getCanonicalPath(String source) {
    source = normalizePath(source);
    String[] folders = source.split("/");
    // A path of slashes only, such as "/", splits into no segments and is returned unchanged.
    if (folders.length == 0)
      return source;

    int count = 0;
    ArrayList extracted = myArrayListPool.allocArray();

    for (int i = folders.length - 1; i >= 0; i--) {
      if ("..".equals(folders[i])) {
        count++;
      } else
        if (count > 0) {
        count--;
      } else {
        extracted.add(folders[i]);
      }
    }

    StringBuffer result = myStringBufferPool.allocBuffer();
    // If every segment cancels out, as in "a/..", extracted is empty and the result is empty.
    for (int i = extracted.size() - 1; i > 0; i--) {
      result.append((String)extracted.get(i));
      result.append("/");
    }
    if (!extracted.isEmpty())
      result.append((String)extracted.get(0));

    myArrayListPool.dispose(extracted);
    String resultPath = result.toString();
    myStringBufferPool.dispose(result);
    return resultPath;
  }

  public static boolean isAbsoluteParent(String parentPath, String childPath) {
    return isParent(getCanonicalPath(parentPath), getCanonicalPath(childPath));
  }

  public static boolean isSamePath(String first, String second) {
    return getCanonicalPath(first).equals(getCanonicalPath(second));
  }

  public static boolean isParent(String parentPath, String childPath) {
    // Checked first, so "." counts as inside any parent, even an empty one.
    if (".".equals(childPath))
      return true;

    parentPath = normalizePath(parentPath);
    if (parentPath.length() == 0)
      return false;

    childPath = normalizePath(childPath);

    if (!RuntimeInfo.isFileSystemCaseSensitive) {
      parentPath = parentPath.toLowerCase();
      childPath = childPath.toLowerCase();
    }

    // The child must be strictly longer, begin with the parent and continue with '/', so "a" is a
    // parent of "a/b" but not of "ab" or of "a".
    if (childPath.length() <= parentPath.length() || !childPath.startsWith(parentPath)) {
      return false;
    }

    // A parent that ends with a slash, such as "a/", counts as a parent of "a/b".
    return parentPath.endsWith("/") || childPath.charAt(parentPath.length()) == '/';
  }

  public static String normalizePath(String path) {
    int length = path.length();
    if (length == 0)
      return path;

    if (path.indexOf('\\') == -1 && path.indexOf('/') == -1)
      return path;

    path = path.replace('\\', '/');

    // Slash runs collapse first; the trailing '/' is then dropped only if two or more slashes
    // remain, so "a/b/" becomes "a/b" while "a/" and "/" stay.
    path = removeDuplicatedSlashes(path);

    //if last character is slash and this is not root
    if (path.length() > 1 && path.endsWith("/") && path.indexOf("/") < path.lastIndexOf("/"))
      path = path.substring(0, path.length() - 1);

    //remove ending "/."
    if (path.endsWith("/.")) {
      if (path.equals("/."))
        path = "/";
      else
        path = path.substring(0, path.length() - 2);
    }

    // Only one leading "./" goes: "./a" gives "a" and "./" gives ".".
    if (path.startsWith("./")) {
      if (path.equals("./"))
        path = ".";
      else
        path = path.substring(2, path.length());
    }

    return path;
  }

  /**
   * For "a.tar.gz" the extension "gz" has length 2, so 8 - 2 - 1 = 5 characters remain: "a.tar".
   */
  public static String getNameWithoutExtension(String path) {
    String extension = getExtension(path);
    return (extension.length() == 0 ? path : path.substring(0, path.length() - extension.length() - 1));
  }

  /**
   * Empty when there is no dot, when the dot is first as in ".cfg", or when nothing follows it.
   */
  public static String getExtension(String path) {
    String result;
    int index = path.lastIndexOf(".");
    if (index == 0)
      result = path;
    else
      result = (index == -1 ? "" : path.substring(index + 1, path.length()));

    return result.equals(path) ? "" : result;
  }

  public static String removeDuplicatedSlashes(String string) {
    if (string.indexOf("//") == -1)
      return string;

    StringBuffer stringBuffer = myStringBufferPool.allocBuffer();
    boolean wasSlash = false;

    for (int i = 0; i < string.length(); i++) {
      char eachChar = string.charAt(i);
      if (eachChar == '/') {
        if (!wasSlash) {
          stringBuffer.append(eachChar);
          wasSlash = true;
        }
      } else {
        stringBuffer.append(eachChar);
        wasSlash = false;
      }
    }

    String resultString = stringBuffer.toString();
    myStringBufferPool.dispose(stringBuffer);
    return resultString;
  }

  public static String generateUniqueFileName(String prefix, final String rootFolder, final String postfix) {
    IdGenerator idGenerator = new IdGenerator(prefix) {
      protected boolean isValid(String id) {
        return !new File(rootFolder, id + postfix).exists();
      }
    };

    return idGenerator.getId();
  }

  public static String extractPathFromUrl(String url) {
    if (url == null)
      return null;

    String path = url;

    for (int i = 0; i < PROTOCOLS.length; i++) {
      String eachprotocol = PROTOCOLS[i];
      if (eachprotocol.equals(path))
        return path;

      if (path.toLowerCase().startsWith(eachprotocol)) {
        path = path.substring(eachprotocol.length(), path.length());
        break;
      }
    }

    path = normalizePath(path);

    if (path.endsWith("!"))
      path = path.substring(0, path.length() - 1); // remove '!' cause of jar urls

    path = path.trim();
    return (path.length() > 0 ? path : null);
  }

  private static boolean[] initInvalidCharacters(IntArrayList invalidPathChars) {
    // In the table true means allowed; sorting only finds the largest code, which sets the table
    // size, so the list must be non-empty and larger codes fall outside the table.
    int[] chars = invalidPathChars.toArray();
    Arrays.sort(chars);
    int max = chars[chars.length - 1];

    boolean[] result = new boolean[max + 1];
    for (int i = 0; i < result.length; i++) {
      result[i] = true;
    }

    for (int i = 0; i < chars.length; i++) {
      int character = chars[i];
      result[character] = false;
    }

    return result;
  }

  private static boolean[] initInvalidPathCharacters() {
    IntArrayList invalidPathChars = new IntArrayList();
    invalidPathChars.add('>');
    invalidPathChars.add('<');
    invalidPathChars.add('\"');
    invalidPathChars.add('*');
    invalidPathChars.add('|');

    for (int i = 0; i < 32; i++) {
      invalidPathChars.add(i);
    }

    return initInvalidCharacters(invalidPathChars);
  }

  private static boolean[] initInvalidFileNameCharacters() {
    IntArrayList invalidPathChars = new IntArrayList();
    invalidPathChars.add('>');
    invalidPathChars.add('<');
    invalidPathChars.add('\"');
    invalidPathChars.add('*');
    invalidPathChars.add('|');
    invalidPathChars.add('?');
    invalidPathChars.add('/');
    invalidPathChars.add('\\');
    invalidPathChars.add(':');

    for (int i = 0; i < 32; i++) {
      invalidPathChars.add(i);
    }

    return initInvalidCharacters(invalidPathChars);
  }

  private static boolean[] myInvalidPathChars = initInvalidPathCharacters();
  private static boolean[] myInvalidFileNameChars = initInvalidFileNameCharacters();

  public static boolean isValidFileNameChar(char c) {
    int charValue = (int)c;
    // Codes past the table, which ends at '|', count as valid, so every non-ASCII character
    // passes.
    if (charValue < myInvalidFileNameChars.length)
      return myInvalidFileNameChars[charValue];
    else
      return true;
  }

  public static boolean isValidPathChar(char c) {
    int charValue = (int)c;
    if (charValue < myInvalidPathChars.length)
      return myInvalidPathChars[charValue];
    else
      return true;
  }

  public static boolean isValidFileName(String name) {
    if (name == null)
      return false;
    if (name.length() == 0)
      return false;

    for (int i = 0; i < name.length(); i++) {
      if (!isValidFileNameChar(name.charAt(i)))
        return false;
    }

    return true;
  }

  public static boolean isValidPath(String path) {
    if (path.length() == 0)
      return false;

    for (int i = 0; i < path.length(); i++) {
      if (!isValidPathChar(path.charAt(i)))
        return false;
    }
    return true;
  }

  /**
   * Cuts by length alone, so path is expected to start with prefix: "$SRC$/a/b" gives "a/b", and
   * an equal path or an empty remainder gives ".".
   */
  public static String unprefixPath(String path, String prefix) {
    if (path.equals(prefix))
      return ".";
    
    String prefixToCut = prefix;
    if (path.startsWith(prefix + "/"))
      prefixToCut = prefix + "/";
    
    String result = path.substring(prefixToCut.length(), path.length());
    if (result.length() == 0)
      result = ".";
    
    return result;
  }

  private static String escapePath(String each) {
    String path;
    if (RuntimeInfo.isWindows)
      path = '\"' + each + '\"';
    else
      path = each;
    return path;
  }

  public static void addPath(StringBuffer sb, String path) {
    if (sb.length() > 0)
      sb.append(File.pathSeparator);

    sb.append(escapePath(path));
  }

  /**
   * Returns the leading span up to and including the next '$', as "$PROJECT$" from
   * "$PROJECT$/src", or null without a leading '$' or a second one.
   */
  public static String getMacroRoot(String url) {
    if (!url.startsWith("$"))
      return null;

    for (int i = 1; i < url.length(); i++) {
      if ("$".equals(url.substring(i, i + 1))) {
        return url.substring(0, i + 1);
      }
    }

    return null;
  }

  public static String getMacroName(String macro) {
    // "$AB$" of length 4 yields the first 2 characters of "AB$", which is "AB"; "$$" and strings
    // not enclosed in '$' give null.
    if (macro.length() < 3)
      return null;
    if (macro.startsWith("$") && macro.endsWith("$")) {
      String withoutFirslSign = macro.substring(1);
      return withoutFirslSign.substring(0, macro.length() - 2);
    }
    return null;
  }
}
