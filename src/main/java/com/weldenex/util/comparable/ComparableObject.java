/*
 * Value equality through an array of equality objects: Impl compares those arrays element by
 * element and hashes them the same way.
 */
package com.weldenex.util.comparable;

import java.util.Arrays;

/**
 * Object whose equality is that of its equality objects.
 */
public interface ComparableObject {
    Object[] getEqualityObjects();

    public abstract static class Impl implements ComparableObject {
        private final Object[] myEqualityObjects;

        public Impl() {
            // A null array is allowed; two such objects are equal and both hash to 0.
            this(null);
        }

        public Impl(Object[] equalityObjects) {
            myEqualityObjects = equalityObjects;
        }

        public Object[] getEqualityObjects() {
            return myEqualityObjects;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            // Only objects of exactly the same class can be equal, so subclasses with equal arrays
            // still differ.
            if (o == null || o.getClass() != getClass()) return false;
            return Arrays.equals(getEqualityObjects(), ((ComparableObject) o).getEqualityObjects());
        }

        public int hashCode() {
            return Arrays.hashCode(getEqualityObjects());
        }
    }
}
