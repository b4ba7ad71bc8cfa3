/*
 * Describes how an element is shown: a name, in a short or full form, and three icons. Impl takes
 * its icons either from a TreeIcon or from resource paths through IconCache, and leaves the name
 * to subclasses. OneIcon and Delegate.OneIcon return getIcon() for both the open and the closed
 * state. Empty names an element by its class. Delegate passes every call on to another
 * Presentation.
 */
package com.weldenex.platform.model;

import com.weldenex.ui.util.IconCache;
import com.weldenex.util.StringUtil;
import com.weldenex.util.TreeIcon;

import javax.swing.Icon;

/**
 * How an element is shown: its name and its icons.
 */
public interface Presentation {
    String getPresentableName(boolean shortForm);

    Icon getIcon();

    Icon getOpenIcon();

    Icon getClosedIcon();

    /**
     * Icons from resource paths, loaded when first asked for; without paths there are none.
     */
    public abstract static class Impl implements Presentation {
        private final String myOpenIconPath;
        private final String myClosedIconPath;
        /**
         * When a tree icon is set, both paths are null and the tree icon supplies both icons.
         */
        private final TreeIcon myTreeIcon;

        public Impl() {
            // With no paths and no tree icon, every icon is null.
            this(null, null);
        }

        public Impl(String iconPath) {
            // Example: new Impl("a.png") loads "a.png" for both the open and the closed icon.
            this(iconPath, iconPath);
        }

        public Impl(String openIconPath, String closedIconPath) {
            myOpenIconPath = openIconPath;
            myClosedIconPath = closedIconPath;
            myTreeIcon = null;
        }

        public Impl(TreeIcon icon) {
            myOpenIconPath = null;
            myClosedIconPath = null;
            myTreeIcon = icon;
        }

        /**
         * In Impl, the plain icon is the closed icon.
         */
        public Icon getIcon() {
            return getClosedIcon();
        }

        public Icon getOpenIcon() {
            if (myTreeIcon != null) return myTreeIcon.getOpenIcon();
            // A null path gives null without calling IconCache; otherwise IconCache.get is called
            // on every request.
            return myOpenIconPath == null ? null : IconCache.get(this, myOpenIconPath);
        }

        public Icon getClosedIcon() {
            if (myTreeIcon != null) return myTreeIcon.getClosedIcon();
            return myClosedIconPath == null ? null : IconCache.get(this, myClosedIconPath);
        }
    }

    /**
     * One icon for both states, taken from getIcon().
     */
    public abstract static class OneIcon extends Impl {
        private final String myIconPath;

        public OneIcon() {
            this(null);
        }

        public OneIcon(String iconPath) {
            // This calls Impl's no-argument constructor, so Impl's paths and tree icon are null;
            // the icon comes only from myIconPath through the overrides below.
            myIconPath = iconPath;
        }

        public Icon getIcon() {
            return myIconPath == null ? null : IconCache.get(this, myIconPath);
        }

        public Icon getOpenIcon() {
            return getIcon();
        }

        public Icon getClosedIcon() {
            return getIcon();
        }
    }

    /**
     * Default presentation: the element's class name, no icon.
     */
    public static class Empty extends Impl {
        private final TreeElement myElement;

        public Empty(TreeElement element) {
            myElement = element;
        }

        public String getPresentableName(boolean shortForm) {
            // shortForm is ignored: both forms give the short name of the element's runtime class.
            return StringUtil.getShortName(myElement.getClass());
        }
    }

    /**
     * Forwards to another presentation.
     */
    public static class Delegate implements Presentation {
        private final Presentation myDelegate;

        public Delegate(Presentation delegate) {
            myDelegate = delegate;
        }

        public String getPresentableName(boolean shortForm) {
            return myDelegate.getPresentableName(shortForm);
        }

        public Icon getIcon() {
            return myDelegate.getIcon();
        }

        public Icon getOpenIcon() {
            return myDelegate.getOpenIcon();
        }

        public Icon getClosedIcon() {
            return myDelegate.getClosedIcon();
        }

        /**
         * One icon for both states, taken from getIcon().
         */
        public static class OneIcon extends Delegate {
            public OneIcon(Presentation delegate) {
                super(delegate);
            }

            /**
             * Both states take the delegate's getIcon(), even when the delegate has separate open
             * and closed icons.
             */
            public Icon getOpenIcon() {
                return getIcon();
            }

            public Icon getClosedIcon() {
                return getIcon();
            }
        }
    }
}
