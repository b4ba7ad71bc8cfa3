/*
 * Turns each classes-root or jarDirectory element of one library entry into class path elements in
 * the reading context's container. When a library name is given, each element adds a path to a
 * named library found or created under that name. Without a name, each element becomes its own
 * standalone library. All results collect in a set that the owner reads after parsing.
 */
package com.weldenex.build.model.bee.importer.idea.impl.xml;

import com.weldenex.build.model.bee.AccessType;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeLibrary;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.platform.tools.AcceptedNode;
import com.weldenex.vfs.FleaFile;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jdom.Element;

public class LibraryClassesRoot extends AcceptedNode {

    private static final String NONAME = "<noname>";
    private LibraryReadingContext myReadingContext = null;
    private String myLibraryName;
    /**
     * A LinkedHashSet keeps first-insertion order and stores an element equal to one already
     * present only once.
     */
    private Set<BeeClassPathElement> myClassPathElements = new LinkedHashSet<BeeClassPathElement>();

    public LibraryClassesRoot(String libraryName, LibraryReadingContext readingContext) {
        myLibraryName = libraryName;
        myReadingContext = readingContext;
    }

    public boolean process(Element element) {
        if (myLibraryName != null) {
            // A blank name becomes the placeholder, which processLibraryPath later replaces with
            // the FleaFile name of the first path that is not ".".
            if (myLibraryName.trim().isEmpty()) {
                myLibraryName = NONAME;
            }
            BeeNamedLibrary beeLib = myReadingContext.getContainerForNew().findOrCreateNamedLibrary(myLibraryName, AccessType.READ);
            processLibraryPath(element, beeLib);
            myClassPathElements.add(beeLib);
        } else {
            processClassPathRoot(element);
        }
        return true;
    }

    public Set<BeeClassPathElement> getClassPathElements() {
        return myClassPathElements;
    }

    private void processClassPathRoot(Element root) {
        BeeLibrary tempLibrary = myReadingContext.getPathFactory()
                .createLibraryPath(myReadingContext.getParentPath(), root.getAttributeValue("url"));
        // The filter is set on the temporary library, but the instance returned by addLibrary is
        // the one kept. copyPropertiesFrom carries the settings made here onto it before it is
        // marked read.
        decorateWothAggregationAtttributes(root, tempLibrary);

        BeeLibrary libraryAdded = myReadingContext.getContainerForNew().addLibrary(tempLibrary);
        libraryAdded.copyPropertiesFrom(tempLibrary);
        libraryAdded.setWasRead(true);
        myClassPathElements.add(libraryAdded);
    }

    public void processLibraryPath(Element root, BeeNamedLibrary currentLibrary) {
        BeePath path = myReadingContext.getPathFactory()
                .createPath(myReadingContext.getParentPath(), root.getAttributeValue("url"));
        // The instance returned by addPath, not the one just created, is the one decorated and
        // marked read.
        BeePath addedPath = currentLibrary.addPath(path);
        decorateWothAggregationAtttributes(root, addedPath);
        addedPath.setWasRead(true);
        if (path != null && NONAME.equals(currentLibrary.getName())) {
            if (!".".equals(path.getPath())) {
                String name = new FleaFile(path.getPath()).getName();
                currentLibrary.setName(name);
            }
        }
    }

    private void decorateWothAggregationAtttributes(Element classesRootElement, BeePath path) {
        if ("jarDirectory".equals(classesRootElement.getName())) {
            boolean recursive = "true".equalsIgnoreCase(classesRootElement.getAttributeValue("recursive"));
            path.setAggregateFilter(recursive ? "**/*.jar" : "*.jar");
        }
    }
}
