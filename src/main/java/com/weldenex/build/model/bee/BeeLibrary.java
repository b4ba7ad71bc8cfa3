/*
 * Classpath entry that is itself a path, which may be a jar file or a folder. It lists only itself
 * as its paths, is removed through the LibraryContainer that owns it, and delegates dependee and
 * layout roles to facades bound to this instance. Its declaration-missed flag is the one that
 * AccessType sets during lookups.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.impl.BeeDependeeFacadeImpl;
import com.weldenex.build.model.bee.impl.BeeLayoutableImpl;
import com.weldenex.platform.model.Presentation;
import com.weldenex.ui.util.IconCache;
import com.weldenex.util.containers.ArrayListEx;
import com.weldenex.util.path.ParentPath;
import com.weldenex.util.path.Path;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

public class BeeLibrary extends BeePath implements BeeClassPathElement {
    /**
     * Holds exactly one entry, this library, which every constructor adds after the BeePath base
     * is built.
     */
    private ArrayListEx myList = new ArrayListEx(1);
    private LibraryContainer myContainer;
    private boolean myMissedInSource;
    private BeeDependeeFacadeImpl myDependeeFacade = new BeeDependeeFacadeImpl(this);
    private BeeLayoutableImpl myLayoutableFacade = new BeeLayoutableImpl(this);

    public BeeLibrary(ParentPath parent, String path) {
        super(parent, path);
        this.myList.add(this);
    }

    public BeeLibrary(String path) {
        super(path);
        this.myList.add(this);
    }

    public BeeLibrary(Path.Macroed path) {
        super(path);
        this.myList.add(this);
    }

    public List getPaths() {
        // The one-entry list is exposed through getReadOnlyList rather than handed out as the list
        // itself.
        return this.myList.getReadOnlyList();
    }

    public void setContainer(LibraryContainer container) {
        this.myContainer = container;
    }

    public LibraryContainer getContainer() {
        return this.myContainer;
    }

    public String toString() {
        // Shows only the last name segment of the absolute path, so "/libs/util.jar" prints as
        // "util.jar".
        return (new File(this.getAbsolutePath())).getName();
    }

    protected void accept(BeeElementVisitor visitor, boolean recursive) {
        visitor.visitBeeLibrary(this);
        // The library's own callback runs first; the BeePath base's visit follows only in a
        // recursive walk.
        if (recursive) {
            super.accept(visitor, recursive);
        }

    }

    protected Presentation createPresentation() {
        return new Presentation.Delegate.OneIcon(super.createPresentation()) {
            public Icon getIcon() {
                // The ending check ignores case, so "LIB/A.JAR" gets the jar icon, and any path
                // without that ending is shown as a folder.
                return BeeLibrary.this.getPath().toLowerCase().endsWith(".jar") ? IconCache.get(this, "/nodes/jar.png") : IconCache.get(this, "/nodes/sourceFolder.png");
            }
        };
    }

    public boolean isDeclarationMissed() {
        return this.myMissedInSource;
    }

    public void setDeclarationMissed(boolean missed) {
        this.myMissedInSource = missed;
    }

    public void delete() {
        // The container must be set before delete is called, because it is used without a null
        // check.
        this.myContainer.removeElement(this);
    }

    public BeeDependee.Facade getDependeeFacade() {
        return this.myDependeeFacade;
    }

    public BeeLayoutable.Facade getLayoutableFacade() {
        return this.myLayoutableFacade;
    }

    /**
     * Every library reports itself as a targeted element.
     */
    public boolean isTargetedElement() {
        return true;
    }

    public void copyPropertiesFrom(BeeLibrary path) {
        // Only the aggregate pattern is copied: when this library has none and the other has "x",
        // the filter becomes "x"; when this has "a" and the other has none, it is set to null;
        // when both are equal or both are null, nothing changes.
        if (this.getAggregatePattern() != null || path.getAggregatePattern() != null) {
            if (this.getAggregatePattern() == null || !this.getAggregatePattern().equals(path.getAggregatePattern())) {
                this.setAggregateFilter(path.getAggregatePattern());
            }

        }
    }
}
