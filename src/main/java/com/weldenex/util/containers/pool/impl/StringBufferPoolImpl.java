/*
 * Supplies and recycles StringBuffer instances for a pool: create returns a new empty buffer, and
 * dispose empties a returned buffer before it goes back.
 */
package com.weldenex.util.containers.pool.impl;

import com.weldenex.util.containers.pool.ICreator;
import com.weldenex.util.containers.pool.IDisposer;

public class StringBufferPoolImpl implements ICreator, IDisposer
{
    private int _sizeToTrim;
    
    /**
     * @param sizeToTrim if unknown specify -1.
     */
    public StringBufferPoolImpl(int sizeToTrim)
    {
        _sizeToTrim = sizeToTrim;
    }
    
    public Object create()
    {        
        return new StringBuffer();
    }

    public void dispose(Object obj)
    {
        StringBuffer stringBuffer = (StringBuffer)obj;
        if (_sizeToTrim != -1)
        {
            stringBuffer.setLength(_sizeToTrim);
        }        
        // Whatever the trim setting, the buffer always ends with length zero, so the next user
        // starts from an empty buffer.
        stringBuffer.setLength(0);
    }
}
