/*
 * Appends ints into an array that starts with 16 slots and doubles when full (16, 32, 64 and so
 * on); toArray returns a copy sized to the count added.
 */
package com.weldenex.util.containers;

/**
 * Growable list of ints.
 */
public class IntArrayList {
    private int[] myData = new int[16];
    private int mySize;

    public void add(int value) {
        if (mySize == myData.length) {
            int[] data = new int[mySize * 2];
            System.arraycopy(myData, 0, data, 0, mySize);
            myData = data;
        }
        myData[mySize++] = value;
    }

    public int[] toArray() {
        int[] result = new int[mySize];
        System.arraycopy(myData, 0, result, 0, mySize);
        return result;
    }
}
