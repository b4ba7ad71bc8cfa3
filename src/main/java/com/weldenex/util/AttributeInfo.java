/*
 * Reads one class-file attribute: a two-byte constant-pool index for its name, a four-byte length,
 * then that many bytes of raw data, using a constant pool the caller has already read.
 */
package com.weldenex.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InvalidClassException;

public class AttributeInfo {
    private ConstantPoolInfo myName;
    private byte[] myData;
    
    public ConstantPoolInfo getName() {
        return myName;
    }
    
    public byte[] getData() {
        return myData;
    }
    
    public void read(DataInputStream stream, ConstantPoolInfo[] pool) throws IOException {
        myName = pool[stream.readShort()];
        int len = stream.readInt();
        myData = new byte[len];
        // A single read may return fewer bytes than asked; any shortfall is reported as
        // InvalidClassException naming the attribute.
        len = stream.read(myData);
        if (len != myData.length) {
         throw new InvalidClassException("Cannot read content for attribute: " + myName.getStrValue());   
        }
    }
}
