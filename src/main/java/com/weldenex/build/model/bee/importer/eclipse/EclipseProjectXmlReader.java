/*
 * Reads an Eclipse project description from an XML element. The constructor binds the project name
 * and the sub-project list to their element paths on one parser. read walks the given root and
 * fills both holders, and the getters then return what was collected, so call read first.
 */
package com.weldenex.build.model.bee.importer.eclipse;

import com.weldenex.platform.tools.AttributeReader;
import com.weldenex.platform.tools.StringsArray;
import com.weldenex.platform.tools.TextToString;
import com.weldenex.platform.tools.XmlParser;
import com.weldenex.util.StringUtil;

import org.jdom.Element;

public class EclipseProjectXmlReader {
  private XmlParser myParser = new XmlParser();
  private TextToString myName = new TextToString();
  private StringsArray mySubProjects = new StringsArray("project", new AttributeReader());

  public EclipseProjectXmlReader() {
    myParser.register("/projectDescription/name", myName);
    myParser.register("/projectDescription/projects", mySubProjects);
  }

  public String getName() {
    if (StringUtil.isEmpty(myName.getText())) {
      // Returned when the name element is absent or blank.
      return "<no name specified>";
    }
    else {
      return myName.getText();
    }
  }

  public boolean isSupportedProject() {
    return true;
  }

  public String[] getSubProjects() {
    return mySubProjects.getResult();
  }

  public void read(Element root) {
    myParser.setRoot(root);
    myParser.run();
  }
}
