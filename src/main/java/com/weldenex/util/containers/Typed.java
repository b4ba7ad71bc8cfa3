/*
 * Typed.List wraps an ArrayList and checks each added element against the class given at
 * construction, throwing ClassCastException on a mismatch; removal, lookup and indexing pass
 * straight to the list.
 */
package com.weldenex.util.containers;

import java.util.ArrayList;

/**
 * Collections that hold elements of one type only.
 */
public class Typed {
    public static class List {
        private final Class myType;
        private final ArrayList myList = new ArrayList();

        public List(Class type) {
            myType = type;
        }

        public void add(Object element) {
            // isInstance is false for null, so a null element is refused too, with a message such
            // as "null is not java.lang.String".
            if (!myType.isInstance(element)) {
                throw new ClassCastException(element + " is not " + myType.getName());
            }
            myList.add(element);
        }

        public boolean remove(Object element) {
            return myList.remove(element);
        }

        public boolean contains(Object element) {
            return myList.contains(element);
        }

        public Object get(int index) {
            return myList.get(index);
        }

        public int indexOf(Object element) {
            return myList.indexOf(element);
        }

        public int size() {
            return myList.size();
        }

        /**
         * Returns the backing list itself, so elements added through it are not checked against
         * the type.
         */
        public java.util.List getList() {
            return myList;
        }

        public Object[] getElements() {
            return ArrayListEx.getElementsOfType(myList, myType);
        }

        public java.util.List getElementsListOfType(Class type) {
            return java.util.Arrays.asList(ArrayListEx.getElementsOfType(myList, type));
        }
    }
}
