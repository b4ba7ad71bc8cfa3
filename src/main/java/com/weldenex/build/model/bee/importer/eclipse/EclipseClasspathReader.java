/*
 * Collects library and source entries from an Eclipse .classpath document. The constructor
 * registers this object with an XmlParser for /classpath/classpathentry elements, and read sets
 * the root and runs that parser, with process handling each matching element. Entries of kind lib
 * get no include or exclude patterns, while kind src keeps its including and excluding attributes.
 * Other kinds, and entries with no path, are skipped. An entry counts as exported whenever its
 * exported attribute is present, whatever its value.
 */
package com.weldenex.build.model.bee.importer.eclipse;

import com.weldenex.platform.tools.AcceptedNode;
import com.weldenex.platform.tools.XmlParser;
import com.weldenex.util.containers.ArrayListEx;

import org.jdom.Element;

public class EclipseClasspathReader extends AcceptedNode {
  private XmlParser myParser = new XmlParser();

  private ArrayListEx myLibraries = new ArrayListEx();
  private ArrayListEx mySrcPaths = new ArrayListEx();

  public EclipseClasspathReader() {
    myParser.register("/classpath/classpathentry", this);
  }

  /**
   * The lists are never cleared, so reading a second document adds its entries to those of the
   * first.
   */
  public void read(Element root) {
    myParser.setRoot(root);
    myParser.run();
  }

  public EclipseSourcePath[] getLibrariesPaths() {
    return (EclipseSourcePath[])myLibraries.getElementsOfType(EclipseSourcePath.class);
  }

  /**
   * Returns true for every element, including ones it skips.
   */
  public boolean process(Element element) {
    String kind = element.getAttributeValue("kind");
    if ("lib".equals(kind)) {
      String libPath = element.getAttributeValue("path");
      if (libPath != null) {
        String exported = element.getAttributeValue("exported");
        myLibraries.add(new EclipseSourcePath(libPath, null, null, exported != null));
      }
    } else if ("src".equals(kind)) {
      String path = element.getAttributeValue("path");
      if (path != null) {
        String including = element.getAttributeValue("including");
        String excluding = element.getAttributeValue("excluding");
        String exported = element.getAttributeValue("exported");
        mySrcPaths.add(new EclipseSourcePath(path, including, excluding, exported != null));
      }
    }
    return true;
  }

  public EclipseSourcePath[] getSrcPaths() {
    return (EclipseSourcePath[])mySrcPaths.getElementsOfType(EclipseSourcePath.class);
  }

}
