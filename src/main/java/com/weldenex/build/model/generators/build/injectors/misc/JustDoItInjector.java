/*
 * Creates the justDoIt entry target, and other code appends calls to targets on it through
 * addCallTo. inject must run first, because addCallTo writes into myJustDoIt and that field is
 * only set by inject. Outside team-server mode, each call is followed by conditions that switch
 * later phases off depending on the called target's own disabled flag.
 */
package com.weldenex.build.model.generators.build.injectors.misc;

import com.weldenex.build.model.ant.AntCondition;
import com.weldenex.build.model.ant.AntElement;
import com.weldenex.build.model.ant.AntTarget;
import com.weldenex.build.model.generators.build.BuildFacade;
import com.weldenex.build.model.generators.build.injectors.AbstractInjector;

public class JustDoItInjector extends AbstractInjector
{

  private AntTarget myJustDoIt;

  public JustDoItInjector(BuildFacade facade)
  {
    super(facade);
  }

  public void inject()
  {
    myJustDoIt = createTarget("justDoIt", true);
    myJustDoIt.setComment("Entry point for the build");
    addTarget(myJustDoIt);
  }

  /**
   * Appends an innerCall to the given target, so calls run in the order addCallTo is invoked.
   */
  public void addCallTo(AntTarget target)
  {
    AntElement call = new AntElement("innerCall");
    call.setAttribute("target", target.getTargetName());
    myJustDoIt.addChild(call);
    if (!getContext().isGenerateForTeamServer())
    {
      // final clean-up and compile phase
      finalizeCleanTarget(myJustDoIt, target, new String[]{"buildphase-cleanup", "buildphase-compile"});
    }
  }
  
  /**
   * For each phase name, appends a condition that sets that phase's disabled key when the clean
   * target's own disabled key is not set. Example: target foo with the cleanup and compile phases
   * gives two conditions, each testing that foo's disabled key is unset.
   */
  private void finalizeCleanTarget(AntTarget parent, AntTarget cleanTarget, String[] toDisable)
  {
    for (int i = 0; i < toDisable.length; i++)
    {
      AntCondition result = new AntCondition(getFacade().getDisabledKey(toDisable[i]));
      AntElement not = new AntElement("not");
      AntElement isSet = new AntElement("isset");
      isSet.setAttribute("property", getFacade().getDisabledKey(cleanTarget.getTargetName()));
      not.addChild(isSet);
      result.addChild(not);
      parent.addChild(result);
    }
  }

}
