/*
 * Collects a project's name, type, source roots, test roots and foreign-project references from a
 * project XML element. The constructor binds each path to its own collector in one XmlParser.
 * read() points the parser at a root and runs it, which fills the collectors. The getters only
 * return what that run collected, so read() must be called before them.
 */
package com.weldenex.build.model.bee.importer.netbeans;

import com.weldenex.platform.tools.AttributeReader;
import com.weldenex.platform.tools.StringsArray;
import com.weldenex.platform.tools.TextToString;
import com.weldenex.platform.tools.XmlParser;
import com.weldenex.util.StringUtil;

import org.jdom.Element;

public class ProjectXmlReader {

  private static String J2SE_Project = "org.netbeans.modules.java.j2seproject";

  private XmlParser myParser = new XmlParser();
  private TextToString myName = new TextToString();
  private TextToString myType = new TextToString();
  private StringsArray mySources = new StringsArray("root", new AttributeReader("id"));
  private StringsArray myTestSources = new StringsArray("root", new AttributeReader("id"));
  private StringsArray mySubProjects = new StringsArray("foreign-project", new AttributeReader());

  public ProjectXmlReader() {
    // Both the general-data and the data name paths feed the same collector, so a name is picked
    // up from whichever section the file uses.
    myParser.register("/project/configuration/general-data/name", myName);
    myParser.register("/project/configuration/data/name", myName);
    myParser.register("/project/type", myType);
    myParser.register("/project/configuration/data/source-roots", mySources);
    myParser.register("/project/configuration/data/test-roots", myTestSources);
    myParser.register("/project/configuration/references/reference", mySubProjects);
  }

  public String getName() {
    // If no name text was collected, a fixed placeholder is returned instead of an empty name.
    if (StringUtil.isEmpty(myName.getText()))
      return "<no name specified>";
    
    else return myName.getText();
  }

  public boolean isSupportedProject() {
    // Only an exact match of the type text counts. Because the constant is on the left, a missing
    // type gives false instead of throwing.
    return J2SE_Project.equals(myType.getText());
  }

  public String[] getSources() {
    return mySources.getResult();
  }

  public String[] getTestSources() {
    return myTestSources.getResult();
  }


  public String[] getSubProjects() {
    return mySubProjects.getResult();
  }

  public void read(Element root) {
    myParser.setRoot(root);
    myParser.run();
  }
}
