/*
 * Builds a debug string: the object's full class name, then one indented "name=value" line per
 * primitive or String field declared directly on its class. Fields are read reflectively after
 * forcing accessibility, and inherited fields are skipped. Null input yields null; an object with
 * int x=3 gives its class name, a newline, then "  x=3" and a newline.
 */
package com.weldenex.util;

import java.lang.reflect.Field;

public class ClassUtil {
  public static String toStringWithPrimitives(Object object) {
    if (object == null) return null;
    StringBuffer result = new StringBuffer();
    result.append(object.getClass().getName()).append("\n");
    Field[] fields = object.getClass().getDeclaredFields();
    for (int i = 0; i < fields.length; i++) {
      Field each = fields[i];
      if (each.getType().isPrimitive() || each.getType().equals(String.class)) {
        each.setAccessible(true);
        try {
          result.append("  ").append(each.getName()).append("=").append(each.get(object)).append("\n");
        }
        catch (IllegalAccessException e) {
          throw new RuntimeException(e);
        }
      }
    }
    return result.toString();
  }
}
