/*
 * Type-safe set of named priorities that are compared by their numeric value.
 */
package com.weldenex.util.async;

/**
 * Priorities of a JobProcessor; a greater value runs first.
 */
public final class JobPriority implements Comparable {
    public static final JobPriority Lowest = new JobPriority("Lowest", 0);
    public static final JobPriority Normal = new JobPriority("Normal", 2);

    private final String myName;
    private final int myValue;

    private JobPriority(String name, int value) {
        myName = name;
        myValue = value;
    }

    public int compareTo(Object o) {
        // Subtracting the values orders Lowest (0) before Normal (2); the values are small, so the
        // difference cannot overflow.
        return myValue - ((JobPriority) o).myValue;
    }

    public String toString() {
        return myName;
    }
}
