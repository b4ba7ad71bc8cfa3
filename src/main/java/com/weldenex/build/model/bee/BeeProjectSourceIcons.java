/*
 * Holds the project tree icon for a project source; the no-argument form wraps a TreeIcon built
 * from null.
 */
package com.weldenex.build.model.bee;

import com.weldenex.util.TreeIcon;

public class BeeProjectSourceIcons {

    private TreeIcon myProjectIcon;

    public BeeProjectSourceIcons() {
        this(new TreeIcon(null));
    }

    public BeeProjectSourceIcons(TreeIcon projectIcon) {
        myProjectIcon = projectIcon;
    }

    public TreeIcon getProjectIcon() {
        return myProjectIcon;
    }
}
