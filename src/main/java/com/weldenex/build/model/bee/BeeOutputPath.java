/*
 * An output path is a BeePath with a test flag. Deleting it asks the nearest enclosing Container
 * to remove it, and the Empty subclass marks an output that has not been specified.
 */
package com.weldenex.build.model.bee;

import com.weldenex.platform.model.TreeElement;
import com.weldenex.util.path.Path;

public class BeeOutputPath extends BeePath {
    private boolean myTest;

    public BeeOutputPath(Path.Macroed path) {
        super(path);
    }

    protected BeeOutputPath(String path) {
        super(path);
    }

    public void setTest(final boolean test) {
        // The flag changes inside execute under the property name "isTest", like other tracked
        // properties.
        execute(new TreeElement.ChangeAction() {
            public void run() {
                myTest = test;
            }
        }, "isTest");
    }

    public boolean isTest() {
        return myTest;
    }

    public void delete() {
        BeeOutputPath.Container container = (BeeOutputPath.Container) getParentOfType(BeeOutputPath.Container.class, false);
        // With no Container among the parents, delete does nothing.
        if (container == null) return;
        container.removeOutputPath(this);
    }

    /**
     * Output paths have no children, so recursive is ignored.
     */
    protected void accept(BeeElementVisitor visitor, boolean recursive) {
        visitor.visitBeeOutputPath(this);
    }

    public boolean isUnspecified() {
        // Depends only on the Empty subclass, not on the path text.
        return this instanceof Empty;
    }

    public static final class Empty extends BeeOutputPath {
        public Empty() {
            super("?");
        }
    }

    public interface Container {
        void removeOutputPath(BeeOutputPath path);
    }

}
