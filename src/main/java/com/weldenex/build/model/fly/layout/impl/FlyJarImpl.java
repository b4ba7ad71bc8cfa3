/*
 * Models a jar in the build layout as an insertion-ordered set of linked layoutable elements plus
 * one manifest child. Linking is kept two-way: `link` and `unlink` run inside `execute` with a
 * change action and a jar-content event, updating both the element's layoutable facade and this
 * jar's set. `write` emits a "jar" element with "source" and "library" children, then the
 * manifest. `_read` reverses this, resolving modules, folders and libraries through
 * `getFly().getBee()` and linking whatever resolves.
 */
package com.weldenex.build.model.fly.layout.impl;

import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeLayoutable;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.fly.FlyElementVisitor;
import com.weldenex.build.model.fly.FlyEvent;
import com.weldenex.build.model.fly.impl.FlyElementImpl;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.build.model.fly.layout.FlyJarBox;
import com.weldenex.build.model.fly.layout.FlyLinkable;
import com.weldenex.build.model.fly.layout.FlyManifest;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.log.Logger;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.ui.util.IconCache;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class FlyJarImpl extends FlyLinkableImpl implements FlyJar {
    private static final Logger LOG = Logger.getInstance("com.weldenex.build.model.fly.layout.FlyJar");

    /**
     * An insertion-ordered set, so `getLinkedElements` and `write` keep the order in which
     * elements were linked, and an element can appear only once.
     */
    private LinkedHashSet myLinkedElements = new LinkedHashSet();
    private FlyManifest myManifest = new FlyManifest();

    /**
     * Attaches to the parent first, then attaches the manifest to this jar.
     */
    FlyJarImpl(FlyElementImpl parent) {
        super("");

        attachTo(parent);
        myManifest.attachTo(this);
    }

    public FlyJarImpl(String name) {
        super(name);

        // Runs `setName` again after the super call so the ".jar" suffix rule below applies to
        // names given at construction.
        setName(name);
        myManifest.attachTo(this);
    }

    public void setName(String name) {
        // The suffix check ignores case: "app" becomes "app.jar", while "Lib.JAR" is kept as
        // given.
        super.setName(name.toLowerCase().endsWith(".jar") ? name : name + ".jar");
    }

    /**
     * Returns false with no event if the element is already in this jar, where the assert expects
     * its facade to point back here. Otherwise it moves the element into this jar and returns
     * true.
     */
    public final boolean link(final BeeLayoutable element) {
        if (myLinkedElements.contains(element)) {
            assert element.getLayoutableFacade().getLinked() == this;
            return false;
        }

        execute(new TreeElement.ChangeAction() {
            @Override
            public void run() {
                // An element's facade holds a single linked target, so a link held by another
                // linkable is removed first through that linkable's own `unlink`.
                FlyLinkable file = element.getLayoutableFacade().getLinked();

                if (file != null && file != FlyJarImpl.this) {
                    file.unlink(element);
                }

                element.getLayoutableFacade().link(FlyJarImpl.this);
                myLinkedElements.add(element);
            }
        }, new FlyEvent.JarContentAdded(this, element));

        return true;
    }

    /**
     * Links each source folder the module returns; folders already in this jar are skipped by
     * `link`.
     */
    public final void linkAllFrom(final BeeModule module) {
        List folders = module.getSourceFolders(false);

        for (int i = 0; i < folders.size(); i++) {
            link((BeeSourcePath) folders.get(i));
        }
    }

    /**
     * Elements not in this jar are ignored, and no removal event is fired for them.
     */
    public final void unlink(final BeeLayoutable element) {
        if (!myLinkedElements.contains(element)) {
            return;
        }

        execute(new TreeElement.ChangeAction() {
            @Override
            public void run() {
                element.getLayoutableFacade().clearLink();
                myLinkedElements.remove(element);
            }
        }, new FlyEvent.JarContentRemoved(this, element));
    }

    public final BeeSourcePath[] getLinkedSourcePaths() {
        return (BeeSourcePath[]) getLinkedElementsOfType(BeeSourcePath.class);
    }

    /**
     * Keeps the linked elements whose runtime class is assignable to `type`, in link order.
     */
    private BeeLayoutable[] getLinkedElementsOfType(Class type) {
        List result = new ArrayList();

        for (Iterator i = myLinkedElements.iterator(); i.hasNext();) {
            BeeLayoutable each = (BeeLayoutable) i.next();

            if (type.isAssignableFrom(each.getClass())) {
                result.add(each);
            }
        }

        // The array is created with `type` as its component type so the cast in
        // `getLinkedSourcePaths` to `BeeSourcePath[]` succeeds; a plain `Object[]` would fail that
        // cast.
        Object[] array = (Object[]) Array.newInstance(type, result.size());

        return (BeeLayoutable[]) result.toArray(array);
    }

    public final BeeLayoutable[] getLinkedElements() {
        // Returns a fresh array copy, so callers can unlink while iterating over it without
        // touching the live set.
        return (BeeLayoutable[]) myLinkedElements.toArray(new BeeLayoutable[myLinkedElements.size()]);
    }

    public void accept(FlyElementVisitor visitor, boolean recursive) {
        visitor.visitFlyJar(this);

        if (recursive) {
            getManifest().accept(visitor, recursive);
        }
    }

    public final void unlinkAll() {
        // Iterates over a snapshot because `unlink` removes from `myLinkedElements` during the
        // loop.
        BeeLayoutable[] paths = getLinkedElements();

        for (int i = 0; i < paths.length; i++) {
            unlink(paths[i]);
        }
    }

    public void write(Element target) throws Restorable.WriteError {
        // Linked elements are written before the manifest; `_read` reads them in the same order.
        Element jar = addNamedElement(target, "jar", getName());

        writeElements(jar);
        writeManifest(jar);
    }

    private void writeManifest(Element jar) throws Restorable.WriteError {
        myManifest.write(jar);
    }

    private void writeElements(final Element jar) {
        BeeLayoutable[] paths = getLinkedElements();

        for (int i = 0; i < paths.length; i++) {
            // Only two visit methods are overridden: source paths become "source" elements with
            // "module" and "path" attributes, and classpath elements are written as "library"
            // elements by `FlyLibraryImpl.write`.
            paths[i].accept(new BuildVisitor() {
                public void visitBeeSourcePath(BeeSourcePath sourcePath) {
                    Element path = FlyJarImpl.this.addElement(jar, "source");

                    path.setAttribute("module", sourcePath.getModule().getName());
                    path.setAttribute("path", sourcePath.getPath());
                }

                @Override
                public void visitBeeClassPathElement(BeeClassPathElement classPathElement) {
                    FlyLibraryImpl.write(jar, classPathElement);
                }
            }, true);
        }
    }

    public FlyManifest getManifest() {
        return myManifest;
    }

    public void setManifest(FlyManifest manifest) {
        // The old manifest is detached before the new one is attached, so only one manifest has
        // this jar as its parent.
        myManifest.detach();
        myManifest = manifest;
        myManifest.attachTo(this);
    }

    public void _read(Element source) throws Restorable.ReadError {
        readContent(source);
        readManifest(source);
    }

    private void readManifest(Element source) throws Restorable.ReadError {
        myManifest.read(source);
    }

    /**
     * Children named neither "source" nor "library" are skipped here. A missing module or folder
     * is dropped silently, and each successful `link` fires the same event as a user link.
     */
    private void readContent(Element source) {
        List all = source.getChildren();

        for (int i = 0; i < all.size(); i++) {
            Element each = (Element) all.get(i);

            if ("source".equals(each.getName())) {
                String moduleName = each.getAttributeValue("module");
                String modulePath = each.getAttributeValue("path");
                BeeModule module = getFly().getBee().getModule(moduleName);

                if (module != null) {
                    BeeSourcePath path = module.findFirstSourceFolder(modulePath);

                    if (path != null) {
                        link(path);
                    }
                }
            } else if ("library".equals(each.getName())) {
                // A throwaway library node only carries the resolved container for `readElement`;
                // it is never attached, and just the resolved classpath element is linked to this
                // jar.
                FlyLibraryImpl lib = new FlyLibraryImpl();

                BeeClassPathElement library = FlyLibraryImpl.readElement(lib, each, getFly().getBee());

                if (library != null) {
                    link(library);
                }
            }
        }
    }

    public ChildrenInfo getChildrenInfo() {
        return fill(new ChildrenInfo(), this);
    }

    /**
     * Static so other `FlyJar` implementations can reuse it. The manifest is the only child
     * reported; linked elements are not listed.
     */
    static ChildrenInfo fill(ChildrenInfo info, FlyJar jar) {
        info.put("manifest", jar.getManifest());

        return info;
    }

    protected Presentation createPresentation() {
        return new Presentation.OneIcon() {
            @Override
            public Icon getIcon() {
                return IconCache.get(this, "/nodes/jar.png");
            }

            public String getPresentableName(boolean shortForm) {
                return FlyJarImpl.this._getPresentableName(shortForm);
            }
        };
    }

    @Override
    public boolean isObfuscatable() {
        return true;
    }

    public boolean isJarBox() {
        return false;
    }

    public FlyJarBox asJarBox() {
        return null;
    }
}
