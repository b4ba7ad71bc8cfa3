package com.weldenex.ui.util;

import com.weldenex.util.RuntimeInfo;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Caches icons loaded from resources.
 */
public class IconCache {
  /**
   * Cache of icons used in application. Maps resource path to the loaded icon.
   */
  private static Map myPath2IconMap = new HashMap();

  public static ImageIcon get(Object object, String path) {
    // No icons load in headless mode; callers must accept null.
    if (RuntimeInfo.isHeadless()) {
      return null;
    }
    
    // The path resolves against the caller's class, but the cache key is the path alone, so the
    // first loader of a relative path decides its result.
    Class cls = object == null ? IconCache.class : object.getClass();
    // Load icon into cache if missing
    if (!myPath2IconMap.containsKey(path)) {
      URL res = cls.getResource(path);
      // Missing resources are not cached and trip the assertion when assertions are enabled.
      if (res != null) {
        ImageIcon icon = new ImageIcon(res);
        myPath2IconMap.put(path, icon);
      }
    }

    ImageIcon icon = (ImageIcon)myPath2IconMap.get(path);
    assert icon != null: path;
    return icon;
  }
}
