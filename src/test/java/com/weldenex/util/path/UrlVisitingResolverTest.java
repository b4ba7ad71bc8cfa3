/*
 * Checks that resolving a URL whose path starts with a macro from the parent path calls onRelative
 * exactly once.
 */
package com.weldenex.util.path;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class UrlVisitingResolverTest extends TestCase {
  public void testPathUnderAnAncestorMacroIsVisitedOnce() {
    final List visited = new ArrayList();
    new UrlVisitingResolver(new ParentPath.Absolute("/project", "$PROJECT$")) {
      protected void onRelative(ParentPath parent, String fileName) {
        visited.add(fileName);
      }
    }.resolve("file://$PROJECT$/src");
    // Only the number of calls is asserted, not the file name passed.
    assertEquals(1, visited.size());
  }
}
