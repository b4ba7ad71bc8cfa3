/*
 * Supplies and recycles ArrayList instances for a pool: create builds an empty list, presized when
 * an expected size is given, and dispose empties a returned list so it can be handed out again.
 */
package com.weldenex.util.containers.pool.impl;

import com.weldenex.util.containers.pool.ICreator;
import com.weldenex.util.containers.pool.IDisposer;

import java.util.ArrayList;

public class ArrayListPoolImpl implements ICreator, IDisposer
{
    private int _sizeToTrim;
    
    /**
     * @param sizeToTrim if unknown specify -1.
     */
    public ArrayListPoolImpl(int sizeToTrim)
    {
        _sizeToTrim = sizeToTrim;
    }
    
    public Object create()
    {
        // A value of -1 means no expected size, so the list starts with zero capacity; any other
        // value is used as the initial capacity.
        if (_sizeToTrim == -1) {return new ArrayList(0);}
        else {return new ArrayList(_sizeToTrim);}        
    }

    public void dispose(Object obj)
    {
        ArrayList arrayList = (ArrayList)obj;
        arrayList.clear();
        if (_sizeToTrim != -1 && _sizeToTrim < arrayList.size())
        {
            arrayList.trimToSize();
        }
    }

}
