/*
 * ArrayList that adds a read-only view and filtering by element type.
 */
package com.weldenex.util.containers;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArrayListEx extends ArrayList {
    public ArrayListEx() {
    }

    public ArrayListEx(int initialCapacity) {
        super(initialCapacity);
    }

    public List getReadOnlyList() {
        // The view shows later changes to this list but rejects changes made through it.
        return Collections.unmodifiableList(this);
    }

    /**
     * The elements that are instances of the type, in an array of that type.
     */
    public Object[] getElementsOfType(Class type) {
        return getElementsOfType(this, type);
    }

    static Object[] getElementsOfType(List list, Class type) {
        List result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            // Null elements are never picked, since isInstance is false for null.
            if (type.isInstance(list.get(i))) result.add(list.get(i));
        }
        // Building the array by reflection gives it the requested component type, so the result
        // can be cast to, say, String[].
        return result.toArray((Object[]) Array.newInstance(type, result.size()));
    }
}
