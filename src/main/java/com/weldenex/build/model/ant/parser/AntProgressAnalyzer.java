/*
 * Simulates which targets an Ant build would run, without executing any tasks. Starting from the
 * default target, it walks dependencies depth-first and records each target reached, in order, in
 * a FlowInfo. Along the way it evaluates if/unless, property, antcall and a not/isset condition
 * against a property map. The nested AntProject indexes targets and seeds properties, while each
 * Project holds its own copy of the properties for one run. Callers can then match positions in
 * the recorded flow against running target names through isIncrement.
 */
package com.weldenex.build.model.ant.parser;

import com.weldenex.log.Logger;
import com.weldenex.util.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

public class AntProgressAnalyzer {
  private FlowInfo myFlowInfo;
  private static final Logger LOG = Logger.getInstance("com.weldenex.build.model.ant.parser.AntProgressAnalyzer");

  /**
   * Only tokens of the form -Dname=value are kept, split at the first "=". For example, "-Dx=a=b
   * -v -Dy" maps x to "a=b" and drops "-v" and "-Dy". Tokens are split on single spaces, so a
   * value containing a space is cut at that space.
   */
  public AntProgressAnalyzer(Element root, String properties, File dir) {
    HashMap propertyMap = new HashMap();
    String[] props = properties.split(" ");
    for (int i = 0; i < props.length; i++) {
      String each = props[i];
      if (each.startsWith("-D")) {
        String arg = each.substring("-D".length());
        if (arg.indexOf("=") != -1) {
          String[] strings = arg.split("=", 2);
          propertyMap.put(strings[0], strings[1]);
        }
      }
    }
    execute(root, propertyMap, dir);
  }

  public AntProgressAnalyzer(Element root, Map properties, File dir) {
    execute(root, properties, dir);
  }

  /**
   * The whole simulation runs inside the AntProject constructor, and a fresh FlowInfo for each run
   * holds its result.
   */
  private void execute(Element root, final Map properties, File dir) {
    myFlowInfo = new FlowInfo();
    new AntProject(myFlowInfo, root, properties, dir, null);
  }

  /**
   * Indexes targets by name; with duplicate names, the later element replaces the earlier one in
   * the map.
   */
  private static class AntProject {
    private Map myTargetName2Target = new HashMap();
    private FlowInfo myFlowInfo;
    private Map myProperties;
    private File myDir;

    public AntProject(FlowInfo info, Element root, Map properties, File dir, String targetName) {
      myFlowInfo = info;
      myDir = dir;
      List targetElements = root.getChildren("target");
      for (int i = 0; i < targetElements.size(); i++) {
        Target target = new Target((Element) targetElements.get(i), this);
        myTargetName2Target.put(target.getName(), target);
      }

      // Dependencies are linked only after all targets are indexed, so a depends list may name
      // targets declared further down.
      for (Iterator targets = myTargetName2Target.values().iterator(); targets.hasNext();) {
        Target each = (Target) targets.next();
        each.processDependencies();
      }

      // setup properties
      myProperties = new HashMap(properties);
      List props = root.getChildren("property");
      for (int i = 0; i < props.size(); i++) {
        processProperty(myProperties, (Element) props.get(i));
      }

      // If no target matches, nothing is simulated and the flow stays empty.
      String defaultTargetName = targetName == null ? root.getAttributeValue("default") : targetName;
      Target startTarget = (Target) myTargetName2Target.get(defaultTargetName);
      if (startTarget != null) {
        new Project(startTarget, myProperties, myFlowInfo, myDir);
      }
    }


    private Target getTarget(String name) {
      return (Target) myTargetName2Target.get(name);
    }

    public FlowInfo getFlowInfo() {
      return myFlowInfo;
    }

    public Map getProperties() {
      return myProperties;
    }

    public File getDir() {
      return myDir;
    }
  }

  public FlowInfo getFlowInfo() {
    return myFlowInfo;
  }

  /**
   * The first definition wins, as in Ant. A property element without a value attribute still
   * claims the name, with a null value.
   */
  private static void processProperty(Map properties, Element each) {
    final String name = each.getAttributeValue("name");
    if (!properties.containsKey(name)) {
      properties.put(name, each.getAttributeValue("value"));
    }
  }

  public int getMax() {
    return -1;
  }

  private static class Node {
    protected Element myElement;

    public Node(Element element) {
      myElement = element;
    }
  }

  /**
   * Each run copies the properties, so values set inside an antcall do not leak back to the
   * calling target.
   */
  private static class Project {
    Map myProperties = new HashMap();
    private File myDir;

    public Project(Target startTarget, Map properties, FlowInfo flowInfo, File dir) {
      myProperties.putAll(properties);
      myDir = dir;
      startTarget.execute(this, flowInfo, new HashSet());
    }

    public Map getProperties() {
      return myProperties;
    }

    public File getDir() {
      return myDir;
    }
  }

  public static class Target extends Node {
    private String myName;
    private List myDependencies = new ArrayList();
    private AntProject myAntProject;

    public Target(Element element, AntProject antProject) {
      super(element);
      myAntProject = antProject;
      myName = element.getAttributeValue("name");
    }

    public String getName() {
      return myName;
    }

    /**
     * Names are trimmed, so "init, compile" resolves both; names with no matching target are
     * dropped.
     */
    public void processDependencies() {
      String depends = myElement.getAttributeValue("depends");
      if (depends == null) return;
      String[] deps = depends.split(",");
      for (int i = 0; i < deps.length; i++) {
        String each = deps[i].trim();
        Target dep = myAntProject.getTarget(each);
        if (dep != null) {
          myDependencies.add(dep);
        }
      }
    }

    public Target[] getDependencies() {
      return (Target[]) myDependencies.toArray(new Target[myDependencies.size()]);
    }

    @Override
    public String toString() {
      return myName;
    }

    /**
     * Dependencies run depth-first in listed order, each at most once per run through the shared
     * set. With A depending on "B,C" and C on "B", the flow records B, C, A. A target is recorded
     * before its if/unless check, so a skipped target still appears in the flow.
     */
    public void execute(Project project, FlowInfo flowInfo, Set processedDeps) {
      Target[] deps = getDependencies();
      for (int i = 0; i < deps.length; i++) {
        Target eachDep = deps[i];
        if (!processedDeps.contains(eachDep)) {
          processedDeps.add(eachDep);
          eachDep.execute(project, flowInfo, processedDeps);
        }
      }
      flowInfo.addTarget(this);

      String unlessCondition = myElement.getAttributeValue("unless");
      // Conditions test only whether the property key exists, so a value of "false" still counts
      // as set.
      if (unlessCondition != null && project.getProperties().containsKey(unlessCondition)) {
        return;
      }
      String ifCondition = myElement.getAttributeValue("if");
      if (ifCondition != null && !project.getProperties().containsKey(ifCondition)) {
        return;
      }

      final List children = myElement.getChildren();
      for (int i = 0; i < children.size(); i++) {
        Element each = (Element) children.get(i);

        // Children are handled in document order, so a property set earlier is visible to later
        // conditions and calls. Other tasks are ignored.
        if("property".equals(each.getName())) {
          processProperty(project.getProperties(), each);
        }
        if("antcall".equals(each.getName()) || "innerCall".equals(each.getName())){
          processAntCall(each,project,flowInfo);
        }

        if("condition".equals(each.getName())){
          processCondition(each, project);
        }
      }
    }

    private void processAntCall(Element each, Project project, FlowInfo flowInfo) {
      // The called target starts a new run with a copy of the current properties and a fresh
      // dependency set, appending to the same flow. Unknown targets are ignored.
      Target target = myAntProject.getTarget(each.getAttributeValue("target"));
      if (target != null) {
        new Project(target, project.getProperties(), flowInfo, project.getDir());
      }
    }

    private void processAnt(Element each) {
      final String dir = each.getAttributeValue("dir");
      final String target = each.getAttributeValue("target");
      final String file = each.getAttributeValue("antfile");

      File dirFile = getDirFile(dir);

      if (file != null) {

        File antFile = new File(file);
        if(!antFile.isAbsolute())
          antFile = new File(dirFile, file);

        try {
          final Element root = XmlUtil.read(antFile).getRootElement();
          new AntProject(myAntProject.getFlowInfo(),root, myAntProject.getProperties(),dirFile,target);
        }
        catch (Exception e) {
          LOG.info(e);
        }
      }


    }

    // handles <condition property="..."><not><isset property="..."/></not></condition>
    private void processCondition(Element each, Project project) {
      // When the tested property is absent, the target property is set to "true", even if it
      // already had a value. Any other condition shape does nothing.
      String toSet = each.getAttributeValue("property");
      Element not = each.getChild("not");
      if(not != null){
        Element isSet = not.getChild("isset");
        if(isSet != null){
          final String toTest = isSet.getAttributeValue("property");
          if(toTest != null){
            Map props = project.getProperties();
            if(!props.containsKey(toTest)) {
              props.put(toSet, "true");
            }
          }
        }
      }
    }

    private AntProject getAntProject() {
      return myAntProject;
    }

    private File getDirFile(String dir) {
      File dirFile;
      if(dir != null){
        dirFile = new File(dir);
        if(!dirFile.isAbsolute())
          dirFile = new File(myAntProject.getDir(), dir);
      } else {
        dirFile = myAntProject.getDir();
      }
      return dirFile;
    }
  }

  /**
   * Collects targets in the order they were reached; a target can appear more than once when
   * antcalls rerun it.
   */
  public static class FlowInfo {
    private List myTargets = new ArrayList();

    public void addTarget(Target target) {
      myTargets.add(target);
    }

    public int getTargetCount() {
      return myTargets.size();
    }

    public List getTargets(){
      return myTargets;
    }

    public boolean isIncrement(int currentPos, String targetName) {
      // Positions past the end return false. With the flow [init, compile], isIncrement(1,
      // "compile") is true and isIncrement(2, "compile") is false.
      if ( currentPos  >= myTargets.size() ){
        return false;
      }
      final String name = ((Target) myTargets.get(currentPos)).getName();
      return name.equals(targetName);
    }
  }
}
