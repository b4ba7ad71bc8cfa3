/*
 * Sorts Comparable objects in place by quicksort, with the middle element as pivot and a two-index
 * partition.
 */
package com.weldenex.util;

public class SortUtil {
    /**
     * Sorts Comparable objects in place.
     */
    public static void quicksort(Object[] items) {
        // An empty array gives high -1, so the loop never runs.
        quicksort(items, 0, items.length - 1);
    }

    private static void quicksort(Object[] items, int low, int high) {
        while (low < high) {
            Comparable pivot = (Comparable) items[(low + high) >>> 1];
            int i = low;
            int j = high;
            while (i <= j) {
                while (pivot.compareTo(items[i]) > 0) i++;
                while (pivot.compareTo(items[j]) < 0) j--;
                if (i <= j) {
                    Object swap = items[i];
                    items[i++] = items[j];
                    items[j--] = swap;
                }
            }
            // Recursing only into the smaller side and looping on the larger one keeps the stack
            // depth logarithmic in the array length.
            if (j - low < high - i) {
                quicksort(items, low, j);
                low = i;
            } else {
                quicksort(items, i, high);
                high = j;
            }
        }
    }
}
