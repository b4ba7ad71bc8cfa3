/*
 * Data provider that answers only KEY, returning the elements from getElements; any other key
 * yields null. NavigateToAction reads the elements through this key.
 */
package com.weldenex.platform.model.navigation;

import com.weldenex.platform.actionSystem.DataKey;
import com.weldenex.platform.actionSystem.DataProvider;
import com.weldenex.platform.model.Navigatable;

public abstract class NavigatableElementProvider implements DataProvider {
    public static DataKey KEY = new DataKey("NavigatableElementProvider");

    public final Object getData(DataKey key) {
        return KEY.equals(key) ? getElements() : null;
    }

    public abstract Navigatable[] getElements();

}
