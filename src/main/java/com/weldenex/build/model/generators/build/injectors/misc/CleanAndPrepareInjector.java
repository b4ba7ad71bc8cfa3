/*
 * Generates the Ant targets that reset and set up the build's working folders: clear, prepare and
 * an empty precompile target. clear deletes the work directory. Unless the build is generated for
 * a team server, it also deletes the target directory and calls clear.classes when the project
 * uses output dirs. prepare calls clear, recreates the same directories, then calls precompile.
 * The compilation injector then fills precompile, so precompile must be created and registered
 * before it is handed over.
 */
package com.weldenex.build.model.generators.build.injectors.misc;

import com.weldenex.build.model.ant.AntDelete;
import com.weldenex.build.model.ant.AntInnerCall;
import com.weldenex.build.model.ant.AntMakeDirectory;
import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.generators.build.injectors.AbstractInjector;
import com.weldenex.build.model.generators.build.injectors.compilation.CompilationInjector;

public class CleanAndPrepareInjector extends AbstractInjector
{

  private CompilationInjector myCompilationInjector;


  public CleanAndPrepareInjector(BuildFacade facade, CompilationInjector compilation)
  {
    super(facade);
    myCompilationInjector = compilation;
  }

  public void inject()
  {
    AntTarget clearTarget = createTarget("clear", true);
    clearTarget.addChild(new AntDelete("${build.work.dir}"));
    if (!getContext().isGenerateForTeamServer())
    {
      clearTarget.addChild(new AntDelete("${target.dir}"));
    }
    if (getContext().useOutputDirs(getProject()) && !getContext().isGenerateForTeamServer())
    {
      clearTarget.addChild(new AntInnerCall("clear.classes"));
    }
    addTarget(clearTarget);
    AntTarget prepareTarget = createTarget("prepare", true);
    // Lets the facade attach the buildphase-cleanup switch to prepare, so that whole phase can be
    // turned off from outside.
    getFacade().unlessDisabled(prepareTarget, "buildphase-cleanup");
    prepareTarget.addChild(new AntInnerCall("clear"));
    // The set-call is stored on the facade as myBeforeCleanUp and created right after the clear
    // call is queued, so other injectors can find this point in the flow.
    getFacade().myBeforeCleanUp = getFacade().addFlowAntSetCall(null, "buildphase-cleanup", true, getFacade().getAntProject());
    prepareTarget.addChild(new AntMakeDirectory("${build.work.dir}"));
    if (!getContext().isGenerateForTeamServer())
    {
      prepareTarget.addChild(new AntMakeDirectory("${target.dir}"));
    }
    if (!getExplorer().isBarsuchok() && !getProject().getConfig().useJavac2().isSelected())
    {
      if (getExplorer().isObfuscated())
      {
      }
    }
    addTarget(prepareTarget);
    AntTarget precompile = addTarget(createTarget("precompile", false));
    // The precompile call is appended after the mkdir steps, so the directories exist before any
    // precompile work runs.
    prepareTarget.addChild(new AntInnerCall("precompile"));
    // The compilation injector adds its own calls into the already registered precompile target.
    myCompilationInjector.addPrecompileCalls(precompile);
  }
}
