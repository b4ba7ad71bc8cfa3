package com.weldenex.platform.model;

/**
 * Something a view can show and select.
 */
public interface Navigatable {
    void navigateTo(boolean directToPrimary);

    Presentation getPresentation();

    public static interface Handler {
        void navigateTo(Navigatable element, boolean directToPrimary);
    }

    /**
     * A path outside the model: it has a name to show and nothing to navigate to.
     */
    public static class Impl implements Navigatable {
        private final String myPath;

        public Impl(String path) {
            myPath = path;
        }

        /**
         * Does nothing: a path outside the model has no target.
         */
        public void navigateTo(boolean directToPrimary) {
        }

        public Presentation getPresentation() {
            // The same name in short and long form, and no icons, since no paths are given.
            return new Presentation.Impl() {
                public String getPresentableName(boolean shortForm) {
                    return myPath;
                }
            };
        }
    }
}
