/*
 * Base class for injectors. Each injector adds targets and settings to a generated Ant build
 * through one shared BuildFacade. Subclasses implement inject and reach the project, the context,
 * the module explorer and the Ant project only through these final helpers.
 */
package com.weldenex.build.model.generators.build.injectors;

import com.weldenex.build.model.ant.AntElement;
import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.generators.build.BuildContext;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.generators.build.GenerationConstants;
import com.weldenex.build.model.generators.build.analysis.ModuleStructureExplorer;
import com.weldenex.build.model.project.BuildProject;

public abstract class AbstractInjector implements GenerationConstants {

  protected final BuildFacade myFacade;


  public AbstractInjector(BuildFacade facade) {
    myFacade = facade;
  }

  protected final BuildFacade getFacade() {
    return myFacade;
  }

  protected final BuildProject getProject() {
    return myFacade.getProject();
  }

  protected final BuildContext getContext() {
    return myFacade.getContext();
  }

  protected final AntTarget createTarget(String name, boolean dependsOnExtensions) {
    return myFacade.createTarget(name, dependsOnExtensions);
  }

  /**
   * Attaches the target to the facade's Ant project. createTarget alone builds a target without
   * adding it.
   */
  protected final AntTarget addTarget(AntTarget target) {
    return (AntTarget) myFacade.myAntProject.addChild(target);
  }

  protected final ModuleStructureExplorer getExplorer() {
    return myFacade.myExplorer;
  }

  /**
   * Turns a property name into the reference form used inside attribute values.
   */
  protected final String toRef(String propertyName) {
    return AntElement.getPropertyRef(propertyName);
  }

  public abstract void inject();
}
