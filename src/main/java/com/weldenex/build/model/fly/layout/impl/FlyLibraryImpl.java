/*
 * Represents one classpath library in the build layout. The node holds a `BeeClassPathElement` and
 * links that element's facade to itself once it has both the element and a parent folder. The
 * static `write` and `readElement` methods are also used by `FlyJarImpl`. They record a library by
 * name or macro path together with a container kind (module, project or global), and later resolve
 * it back against the project.
 */
package com.weldenex.build.model.fly.layout.impl;

import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeLayoutable;
import com.weldenex.build.model.bee.BeeLibrary;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.LibraryContainer;
import com.weldenex.build.model.fly.FlyElement;
import com.weldenex.build.model.fly.FlyElementVisitor;
import com.weldenex.build.model.fly.layout.FlyLibrary;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.util.path.ParentPath;

import javax.swing.Icon;

import org.jdom.Element;

public class FlyLibraryImpl extends FlyLinkableImpl implements FlyLibrary {
    /**
     * Null until resolved; while it is null, `isValid` is false and the presentation falls back to
     * the default icons.
     */
    private BeeClassPathElement myElement = null;
    private String myLibraryName = null;
    /**
     * Set as a side effect of `readElement`; it names the container searched for the library.
     */
    private LibraryContainer myContainer;

    public FlyLibraryImpl(FlyElement parent) {
        super("");

        attachTo(parent);
    }

    public FlyLibraryImpl() {
        super("");
    }

    /**
     * Takes its name from the element's short presentable name; the facade link is made only once
     * a parent folder exists.
     */
    public FlyLibraryImpl(BeeClassPathElement element) {
        super(element.getPresentation().getPresentableName(true));

        setElement(element);
    }

    private void setElement(BeeClassPathElement element) {
        myElement = element;
        myLibraryName = element.getPresentation().getPresentableName(true);
        link();
    }

    /**
     * Attaching completes a link deferred by `setElement` when the node had no parent folder yet.
     */
    protected void onAttached() {
        link();
    }

    private void link() {
        if (myElement != null && getParentFolder() != null) {
            myElement.getLayoutableFacade().link(this);
        }
    }

    /**
     * Acts only on its own element: clears the facade link, drops the element, then calls
     * `delete()` on this node.
     */
    public void unlink(BeeLayoutable layoutable) {
        if (myElement != null && myElement == layoutable) {
            myElement.getLayoutableFacade().clearLink();
            myElement = null;
            delete();
        }
    }

    public void unlinkAll() {
        // When no element is held this passes null, which `unlink` ignores.
        unlink(myElement);
    }

    public BeeClassPathElement getElement() {
        return myElement;
    }

    public boolean isValid() {
        return getElement() != null;
    }

    public void accept(FlyElementVisitor visitor, boolean recursive) {
        visitor.visitFlyLibrary(this);
    }

    public void write(Element target) throws Restorable.WriteError {
        write(target, myElement);
    }

    /**
     * A null element writes nothing. Otherwise it appends a "library" element keyed by either
     * "name" or "path"; the reader tells the two apart by whether "name" is present.
     */
    public static void write(Element target, BeeClassPathElement beeElement) {
        if (beeElement == null) {
            return;
        }

        final Element libElement = new Element("library");

        target.addContent(libElement);

        if (beeElement instanceof BeeNamedLibrary) {
            libElement.setAttribute("name", ((BeeNamedLibrary) beeElement).getName());
        } else if (beeElement instanceof BeeLibrary) {
            libElement.setAttribute("path", ((BeeLibrary) beeElement).getMacroPath());
        } else {
            assert false : "Unknown library type";
        }

        final String container;

        // Module containers also record the module name. A container that is the project itself
        // maps to "project", and the project's global libraries map to "global". Any other
        // container is also written as "project".
        if (beeElement.getContainer() instanceof BeeModule) {
            container = "module";
            libElement.setAttribute("module", ((BeeModule) beeElement.getContainer()).getName());
        } else if (beeElement.getContainer() == beeElement.getBee(true)) {
            container = "project";
        } else if (beeElement.getContainer() == beeElement.getBee(true).getGlobalLibs()) {
            container = "global";
        } else {
            container = "project";
        }

        assert container != null;
        libElement.setAttribute("container", container);
    }

    public void _read(Element source) {
        // If the library cannot be resolved, the element stays null and the node reports itself
        // invalid.
        BeeClassPathElement element = readElement(this, source, getBee());

        if (element != null) {
            setElement(element);
        }
    }

    /**
     * Picks the container from the "container" attribute and stores it on `lib`, then looks the
     * library up by name or by path. An unknown module or missing module attribute gives no
     * container, as does an unrecognised container value on a fresh node, and in each case it
     * returns null.
     */
    public static BeeClassPathElement readElement(FlyLibraryImpl lib, Element source, BeeProject bee) {
        String containerName = source.getAttributeValue("container");

        ParentPath parentPath = null;
        BeeClassPathElement element = null;

        if ("module".equals(containerName)) {
            String moduleName = source.getAttributeValue("module");

            if (moduleName != null) {
                BeeModule module = bee.getModule(moduleName);

                lib.myContainer = module;
                parentPath = module != null ? module : null;
            }
        } else if ("project".equals(containerName)) {
            lib.myContainer = bee;
            parentPath = bee;
        } else if ("global".equals(containerName)) {
            lib.myContainer = bee.getGlobalLibs();
            parentPath = bee;
        }

        if (lib.myContainer != null) {
            boolean named = source.getAttributeValue("name") != null;

            if (named) {
                element = lib.myContainer.getNamedLibrary(source.getAttributeValue("name"));
            } else {
                // The path attribute is resolved relative to `parentPath`: the module for module
                // libraries, and the project for project and global ones.
                BeePath libPath = bee.getPathFactory().createPath(parentPath, source.getAttributeValue("path"));

                element = lib.myContainer.findLibraryBy(libPath);
            }
        }

        return element;
    }

    private BeeProject getBee() {
        return getFly().getBee();
    }

    protected Presentation createPresentation() {
        return new Presentation.Impl("/nodes/unknown.png") {
            public Icon getIcon() {
                return getClosedIcon();
            }

            public Icon getOpenIcon() {
                return myElement == null ? super.getOpenIcon() : myElement.getPresentation().getOpenIcon();
            }

            public Icon getClosedIcon() {
                return myElement == null ? super.getClosedIcon() : myElement.getPresentation().getClosedIcon();
            }

            public String getPresentableName(boolean shortForm) {
                return FlyLibraryImpl.this._getPresentableName(shortForm);
            }
        };
    }

    /**
     * Follows the element's current short presentable name while one is held, falling back to the
     * stored name otherwise.
     */
    public String getName() {
        if (myElement != null) {
            return myElement.getPresentation().getPresentableName(true);
        }

        return super.getName();
    }

}
