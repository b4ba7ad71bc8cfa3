/*
 * Holds the icons for an open and a closed tree node; both constructors give both states the same
 * icon, and the second one loads it from IconCache by path.
 */
package com.weldenex.util;

import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.ui.util.IconCache;

import javax.swing.Icon;

/**
 * Icon pair for an open and a closed tree node.
 */
public class TreeIcon {
    private final Icon myOpenIcon;
    private final Icon myClosedIcon;

    public TreeIcon(Icon icon) {
        myOpenIcon = icon;
        myClosedIcon = icon;
    }

    public TreeIcon(ApplicationContainer app, String path) {
        this(IconCache.get(app, path));
    }

    public Icon getOpenIcon() {
        return myOpenIcon;
    }

    public Icon getClosedIcon() {
        return myClosedIcon;
    }
}
