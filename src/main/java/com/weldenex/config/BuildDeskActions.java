/*
 * Registers BuildDesk's help actions and its top menu in the action registry given to the
 * constructor, which runs execute() once itself. The four actions go in under string ids first,
 * and the "&Help" group then names them by those same ids. The "Menu" group holds that help group
 * as its one child.
 */
package com.weldenex.config;

import com.weldenex.platform.actionSystem.KeymapRegistry;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionGroup;
import com.weldenex.platform.actionSystem.UiActionRegistry;
import com.weldenex.platform.application.Application;
import com.weldenex.platform.application.actions.AboutAction;
import com.weldenex.platform.application.actions.RegisterAction;
import com.weldenex.platform.application.actions.TestExceptionAction;
import com.weldenex.platform.application.actions.VisitSiteAction;
import com.weldenex.platform.application.impl.ActionConfig;

/**
 * Actions and menus of BuildDesk, loaded by UiActionRegistryImpl for app code "BuildDesk". The
 * registry only constructs this class, so the constructor registers everything.
 */
public class BuildDeskActions extends ActionConfig {
  private final UiActionRegistry myRegistry;
  private final Application myApp;

  public BuildDeskActions(UiActionRegistry actionRegistry, KeymapRegistry keymapRegistry, Application app) {
    super(actionRegistry, keymapRegistry);
    myRegistry = actionRegistry;
    myApp = app;
    // execute() runs last, after both fields are set, because it reads myRegistry and myApp.
    execute();
  }

  public void execute() {
    myRegistry.register("About", new AboutAction(myApp));
    myRegistry.register("Register", new RegisterAction());
    myRegistry.register("VisitSite", new VisitSiteAction());
    // Shown only in internal mode (-Dinternal.mode=true).
    myRegistry.register("Internal::ThrowTestException", new TestExceptionAction());

    // Each id in this array must match one of the register calls above letter for letter, so that
    // the group finds its action.
    UiAction help = new UiActionGroup("&Help", new String[]{"About", "Register", "VisitSite", "Internal::ThrowTestException"}, true, myRegistry);
    myRegistry.register("Menu", new UiActionGroup("Menu", new UiAction[]{help}, false));
  }
}
