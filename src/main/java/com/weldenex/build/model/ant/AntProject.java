/*
 * Models an Ant project that renders itself and its children into a JDOM document with a project
 * root. It can also be rebuilt from such a root, keeping only its name, default target and target
 * names. Targets are looked up by name among the child elements. Property and installer-file lists
 * are kept separately and exposed read-only.
 */
package com.weldenex.build.model.ant;

import com.weldenex.util.StringUtil;
import com.weldenex.util.containers.ArrayListEx;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class AntProject extends AntElement{
  /**
   * Defaults to ".", which Ant resolves against the build file's directory.
   */
  private String myBaseDir = ".";
  private String myDefaultTargetName = null;

  private ArrayListEx myProperties = new ArrayListEx();
  private ArrayListEx myFilesToInstaller = new ArrayListEx();

  public AntProject(final String name) {
    super(name);
  }

  public void addFileToInstaller(String path) {
    assert path != null;
    myFilesToInstaller.add(path);
  }

  public List getFilesToInstaller() {
    return myFilesToInstaller.getReadOnlyList();
  }

  public final void setBaseDir(final String newBaseDir) {
    assert newBaseDir != null;
    myBaseDir = newBaseDir;
  }

  public final String getBaseDir() {
    return myBaseDir;
  }

  public Document generateXMLDocument() {
    final Document doc = new Document();
    final Element project = new Element("project");
    project.setAttribute("name", getName());
    project.setAttribute("basedir", myBaseDir);
    // The default attribute is left out when the default target name is unset or blank.
    if(!StringUtil.isBlank(myDefaultTargetName))
      project.setAttribute("default", myDefaultTargetName);

    // Children render in insertion order, each appending its own XML to the project element.
    final AntElement[] elements = getChildren();
    for (int i = 0; i < elements.length; i++) {
      final AntElement antElement = elements[i];
      antElement.generateXML(project);
    }

    doc.setRootElement(project);

    return doc;
  }

  public void setDefaultTarget(String targetName) {
    myDefaultTargetName = targetName;
  }

  /**
   * Returns the default target's name, not a name of this project.
   */
  public String getTargetName() {
    return myDefaultTargetName;
  }

  public void addProperty(String property) {
    myProperties.add(property);
  }

  public List getProperties() {
    return myProperties.getReadOnlyList();
  }

  /**
   * Returns null when the root is not a project element. Children that AntTarget.parse rejects are
   * skipped, and the contents of targets are not read.
   */
  public static AntProject parse(Element element) {
    if(!"project".equals(element.getName()))
      return null;

    AntProject project = new AntProject(element.getAttributeValue("name"));
    project.setDefaultTarget(element.getAttributeValue("default"));

    final List targets = element.getChildren();
    for (int i = 0; i < targets.size(); i++) {
      Element each =  (Element) targets.get(i);
      final AntTarget eachTarget = AntTarget.parse(each);
      if(eachTarget != null)
        project.addChild(eachTarget);
    }
    return project;
  }

  public AntTarget[] getTargets() {
    return (AntTarget[]) getSubElements().getElementsOfType(AntTarget.class);
  }

  /**
   * Returns null when no default name is set or no target carries it. With duplicate names, the
   * first target in child order wins.
   */
  public AntTarget getDefaultTarget() {
    if( myDefaultTargetName == null)
      return null;

    AntTarget[] all = getTargets();
    for (int i = 0; i < all.length; i++) {
      if(myDefaultTargetName.equals(all[i].getTargetName())){
        return all[i];
      }
    }
    return null;
  }

  /**
   * Targets without a name are skipped, so a null argument always yields null.
   */
  public AntTarget getTargetBy(String name) {
    final AntTarget[] targets = getTargets();
    for (int i = 0; i < targets.length; i++) {
      AntTarget each = targets[i];
      if(each.getTargetName() != null && each.getTargetName().equals(name))
        return each;
    }
    return null;
  }


}
