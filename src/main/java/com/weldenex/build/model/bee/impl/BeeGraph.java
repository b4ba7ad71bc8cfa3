/*
 * Builds a dependency graph of a project's modules and derives module order, cycles and merged
 * modules for those cycles from it. createGraph makes a node for each module and links each module
 * dependency as its child. The other methods run CycleSearcher or TopologicalSorter over that
 * graph. getBeeCycles returns only the components that have more than one member.
 * discoverBeeCycles replaces each such cycle with a ComplexModule that gathers the members'
 * outside dependencies, libraries and source folders. It then points dependencies between cycles
 * at the complex modules. The static counter myComponentCount numbers these modules.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeDependee;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.generators.build.analysis.ComplexModule;
import com.weldenex.build.model.utils.graph.CycleSearcher;
import com.weldenex.build.model.utils.graph.Graph;
import com.weldenex.build.model.utils.graph.Node;
import com.weldenex.build.model.utils.graph.TopologicalSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

//----------------------------------------------------------------------------------------------------------------------
public class BeeGraph {
  //--------------------------------------------------------------------------------------------------------------------
  public static Graph createGraph(BeeProject project) {
    assert project != null;

    BeeModule[] modules = project.getModules();

    Graph graph = new Graph();

    for (int i = 0; i < modules.length; i++) {
      BeeModule module = modules[i];

      // Each module's node gets a child link for each dependency that is a BeeModule; libraries
      // and other dependees are not part of the graph.
      Node moduleNode = graph.addNode(module);

      List dependencies = module.getDependencies(BeeModule.class);

      for (int j = 0; j < dependencies.size(); j++) {
        moduleNode.linkAsChild(graph.addNode(dependencies.get(j)));
      }
    }

    return graph;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public static ArrayList getBeeCycles(BeeProject project) {
    return getBeeCycles(createGraph(project));
  }
  //--------------------------------------------------------------------------------------------------------------------
  public static ArrayList getBeeCycles(Graph graph) {
    assert graph != null;

    CycleSearcher searchCycles = new CycleSearcher();
    ArrayList cycles = searchCycles.getComponents(graph.getNodes());
    ArrayList components = new ArrayList(cycles.size());
    for (int i = 0; i < cycles.size(); i++) {
      ArrayList cycle = (ArrayList) cycles.get(i);
      // A single-member component is a module that belongs to no cycle, so it is dropped. For
      // components [[A,B],[C]] the result is [[A,B]], with the nodes unwrapped to their module
      // values.
      if (cycle.size() > 1) {
        ArrayList component = new ArrayList(cycle.size());
        for (int j = 0; j < cycle.size(); j++) {
          component.add(((Node) cycle.get(j)).getValue());
        }
        components.add(component);
      }
    }
    return components;
  }
  //--------------------------------------------------------------------------------------------------------------------
  public static List getSortedModules(BeeProject project) {
    assert project != null;

    return getSortedModules(createGraph(project));
  }
  //--------------------------------------------------------------------------------------------------------------------
  public static List getSortedModules(Graph graph) {
    assert graph != null;
    // The sorter receives every node of the graph and returns the modules in dependency order.
    return new TopologicalSorter().getSortedObjects(graph.getNodes());
  }
  //--------------------------------------------------------------------------------------------------------------------
  public static List discoverBeeCycles(BeeProject bee, Graph graph) {
    assert graph != null;
    // The counter is reset on each call so that complex module names start again at
    // "ModuleCycle1".
    myComponentCount = 0;
    CycleSearcher cycleSearcher = new CycleSearcher();
    ArrayList components = cycleSearcher.getComponents(graph.getNodes());
    ArrayList complexModules = new ArrayList(components.size());
    ArrayList cycles = new ArrayList(components.size());
    for (int i = 0; i < components.size(); i++) {
      ArrayList component = (ArrayList) components.get(i);
      if (component.size() > 1) {
        // processCycle returns the complex module and also appends a BeeCycle to cycles, so both
        // lists grow in step, one entry per cycle.
        complexModules.add(processCycle(bee, cycles, component));
      }
    }

    // This maps each member of a cycle to that cycle's complex module.
    HashMap depToComplex = new HashMap();
    // This pass walks components in the same order as the first pass, so complexIndex picks the
    // complex module that was built for the same component.
    int complexIndex = 0;
    for (int i = 0; i < components.size(); i++) {
      ArrayList component = (ArrayList) components.get(i);
      if (component.size() > 1) {
        BeeModule mainModule = (BeeModule) complexModules.get(complexIndex++);
        for (int j = 0; j < component.size(); j++) {
          depToComplex.put(((Node) component.get(j)).getValue(), mainModule);
        }
      }
    }
    for (int i = 0; i < complexModules.size(); i++) {
      BeeModule mainModule = (BeeModule) complexModules.get(i);
      List deps = mainModule.getDependencies(BeeModule.class);
      for (int j = 0; j < deps.size(); j++) {
        BeeModule dep = (BeeModule) deps.get(j);
        BeeModule parentComplex = (BeeModule) depToComplex.get(dep);
        // A dependency on a member of another cycle is replaced with a dependency on that cycle's
        // complex module. For example, if complex X depends on B and B is in cycle Y, then X comes
        // to depend on Y's complex module.
        if (parentComplex != null && parentComplex != mainModule) {
          mainModule.removeDependency(dep);
          mainModule.addDependency(parentComplex);
        }
      }
    }
    return cycles;
  }
  //--------------------------------------------------------------------------------------------------------------------
  private static BeeModule processCycle(final BeeProject bee, ArrayList cycles, ArrayList component) {
    myComponentCount++;
    // Complex modules are named "ModuleCycle" followed by the running count, for example
    // "ModuleCycle1" and then "ModuleCycle2".
    ComplexModule complexModule = new ComplexModule("ModuleCycle" + myComponentCount, bee);

    BeeCycle beeCycle = new BeeCycle(complexModule);
    cycles.add(beeCycle);
    HashMap hashModules = new HashMap(component.size());
    final BeeModule[] subModules = new BeeModule[component.size()];
    for (int i = 0; i < component.size(); i++) {
      BeeModule subModule = (BeeModule) ((Node) component.get(i)).getValue();

      beeCycle.addModule(subModule);
      // The keys are the cycle's own members; addSubmoduleDependency uses them to tell internal
      // dependencies apart from outside ones.
      hashModules.put(subModule, complexModule);
      subModules[i] = subModule;
    }

    for (int i = 0; i < subModules.length; i++) {
      addSubmoduleDependency(complexModule, hashModules, subModules[i]);
    }
    return complexModule;
  }
  //--------------------------------------------------------------------------------------------------------------------
  private static void addSubmoduleDependency(ComplexModule complexModule, HashMap hashModules, final BeeModule subModule) {
    List depModules = subModule.getDependencies(BeeModule.class);
    // A submodule's module dependencies are sorted by that submodule's own order values, so the
    // outside dependencies are added to the complex module in that order.
    Collections.sort(depModules, new Comparator() {
      public int compare(Object o1, Object o2) {
        BeeModule m1 = (BeeModule) o1;
        BeeModule m2 = (BeeModule) o2;
        return subModule.getOrder(m1) - subModule.getOrder(m2);
      }
    });
    for (int j = 0; j < depModules.size(); j++) {
      BeeModule depModule = (BeeModule) depModules.get(j);
      // Dependencies on other members of the same cycle are skipped, so the complex module does
      // not depend on its own parts.
      if (!hashModules.containsKey(depModule)) {
        complexModule.addDependency(depModule);
      }

      processSubModule(complexModule, subModule);
    }
  }
  //--------------------------------------------------------------------------------------------------------------------
  static int myComponentCount = 0;
  //--------------------------------------------------------------------------------------------------------------------
  private static void processSubModule(ComplexModule complexModule, BeeModule subModule) {
    // The complex module takes over the submodule's class path dependencies and all of its source
    // folders, reached through getSourceFolders(true).
    List libraries = subModule.getDependencies(BeeClassPathElement.class);
    for (int i = 0; i < libraries.size(); i++) {
      complexModule.addDependency((BeeDependee) libraries.get(i));
    }

    List paths = subModule.getSourceFolders(true);
    for (int i = 0; i < paths.size(); i++) {
      complexModule.addSourceFolder((BeeSourcePath) paths.get(i));
    }
  }
  //--------------------------------------------------------------------------------------------------------------------
}
//----------------------------------------------------------------------------------------------------------------------
