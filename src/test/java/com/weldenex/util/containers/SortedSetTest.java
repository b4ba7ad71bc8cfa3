/*
 * Checks that SortedSet orders by the given position, keeps adding order among equal positions (a
 * before c at 5), and that adding d again at 10 moves it from the front to the end.
 */
package com.weldenex.util.containers;

import java.util.Arrays;

import junit.framework.TestCase;

public class SortedSetTest extends TestCase {
    public void testObjectsComeOutByPositionThenInsertionAndReAddingMoves() {
        SortedSet set = new SortedSet(String.class);
        set.add("a", 5);
        set.add("b", 1);
        set.add("c", 5);
        set.add("d", 0);
        set.add("d", 10);

        String[] objects = (String[]) set.getObjects();
        assertEquals("[b, a, c, d]", Arrays.asList(objects).toString());
        assertEquals(2, set.indexOf("c"));
    }
}
