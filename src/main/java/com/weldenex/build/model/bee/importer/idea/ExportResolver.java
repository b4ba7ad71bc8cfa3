/*
 * Turns exported modules and libraries into real classpath dependencies. Importers first register,
 * per module, the names of modules it exports and the library elements it exports. processExported
 * then walks the module graph in the order BeeGraph.getSortedModules returns. For each module, it
 * copies the exports of its module dependencies, followed transitively, into that module's own
 * dependencies, plus the own classpath of the modules it exports itself; modules in a dependency
 * cycle are handled as a group.
 */
package com.weldenex.build.model.bee.importer.idea;

import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeDependee;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.impl.BeeCycle;
import com.weldenex.build.model.bee.impl.BeeGraph;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.build.model.utils.graph.Graph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ExportResolver {
  /**
   * Maps a module to the list of module names it exports; a second registration for the same
   * module replaces the first.
   */
  private HashMap myExportedModules = new HashMap();
  /**
   * Maps a module to the list of classpath elements it exports.
   */
  private HashMap myExportedLibraries = new HashMap();

  public void addExportedModules(BeeModule beeModule, List exportedModules) {
    myExportedModules.put(beeModule, exportedModules);
  }

  public void addExportedLibraries(BeeModule beeModule, List exportedLibraries) {
    myExportedLibraries.put(beeModule, exportedLibraries);
  }

  public void processExported(BeeProject project) {
    Graph graph = BeeGraph.createGraph(project);
    List beeCycles = BeeGraph.discoverBeeCycles(project, graph);

    // Lets each module find the cycle that contains it; a module listed in two cycles keeps the
    // later one.
    HashMap mapCycles = new HashMap(beeCycles.size());
    for (int i = 0; i < beeCycles.size(); i++) {
      BeeCycle beeCycle = (BeeCycle) beeCycles.get(i);
      List modules = beeCycle.getModules();
      for (int j = 0; j < modules.size(); j++) {
        BeeModule module = (BeeModule) modules.get(j);
        mapCycles.put(module, beeCycle);
      }
    }

    HashSet processedCycles = new HashSet(beeCycles.size());
    List modules = BeeGraph.getSortedModules(graph);
    for (int i = 0; i < modules.size(); i++) {
      BeeModule mainModule = (BeeModule) modules.get(i);

      BeeCycle beeCycle = (BeeCycle) mapCycles.get(mainModule);
      // The first member of a cycle reached in sorted order processes the whole cycle. Any later
      // member of that cycle falls into the else branch and is processed once more on its own.
      if (beeCycle != null && !processedCycles.contains(beeCycle)) {
        processedCycles.add(beeCycle);

        // modules of a cycle are processed repeatedly so exports propagate around the whole cycle
        List cycledModules = beeCycle.getModules();
        // With n modules in the cycle, every member is processed n times, so a cycle of 3 gives 9
        // calls.
        for (int j = 0; j < cycledModules.size(); j++) {
          for (int k = 0; k < cycledModules.size(); k++) {
            processModule(project, (BeeModule) cycledModules.get(k));
          }
        }

      } else {
        processModule(project, mainModule);
      }
    }
  }

  private void processModule(final BeeProject project, final BeeModule mainModule) {
    // Only dependencies that turn out to be modules reach visitBeeModule, and each one starts its
    // own traversal with a fresh processed set.
    List deps = mainModule.getDependencies(BeeDependee.class);
    for (int j = 0; j < deps.size(); j++) {
      BeeDependee each = (BeeDependee) deps.get(j);
      each.accept(new BuildVisitor() { 
        public void visitBeeModule(BeeModule module) {
          processExportedLibraries(project, mainModule, module, null);
        }
      }, false);
    }

    // Modules that this module exports itself give it their own classpath entries directly; names
    // not found in the project are ignored.
    List exportedModules = (List) myExportedModules.get(mainModule);
    if (exportedModules != null) {
      for (int m = 0; m < exportedModules.size(); m++) {
        String moduleName = (String) exportedModules.get(m);
        BeeModule exportedModule = project.getModule(moduleName);
        if (exportedModule != null) {
          BeeClassPathElement[] elements = exportedModule.getOwnClassPath();
          for (int k = 0; k < elements.length; k++) {
            mainModule.addDependency(elements[k]);
          }
        }
      }
    }
  }

  /**
   * Adds what dependency exports to mainModule: its exported libraries first, then each exported
   * module, after first recursing into that module's exports. For example, if A depends on B, B
   * exports C and C exports library L, then A gains B's libraries, then L, then module C.
   */
  private void processExportedLibraries(BeeProject project, final BeeModule mainModule,
                                        BeeModule dependency, HashSet processed) {
    List exportedLibraries = (List) myExportedLibraries.get(dependency);
    if (exportedLibraries != null) {
      for (int l = 0; l < exportedLibraries.size(); l++) {
        BeeClassPathElement each = (BeeClassPathElement) exportedLibraries.get(l);
        mainModule.addDependency(each);
      }
    }

    if (processed == null) {
      processed = new HashSet();
    }

    List exportedModules = (List) myExportedModules.get(dependency);
    if (exportedModules != null) {
      for (int l = 0; l < exportedModules.size(); l++) {
        String moduleName = (String) exportedModules.get(l);
        // processed holds module names for the current traversal, so each name is followed at most
        // once and export chains that loop back stop.
        if (!processed.contains(moduleName)) {
          processed.add(moduleName);
          BeeModule module = project.getModule(moduleName);
          if (module != null) {
            processExportedLibraries(project, mainModule, module, processed);
            mainModule.addDependency(module);
          }
        }
      }
    }
  }

}
