/*
 * Opens the About dialog for the application given at construction. During update it marks itself
 * as opening a dialog and hides itself whenever UI.LaF.isAqua() reports true.
 */
package com.weldenex.platform.application.actions;

import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionEvent;
import com.weldenex.platform.application.About;
import com.weldenex.platform.application.Application;
import com.weldenex.platform.application.ApplicationImpl;
import com.weldenex.ui.UI;

public class AboutAction extends UiAction.Default {

  private Application myApp;

  public AboutAction(Application app) {
    super("About");
    myApp = app;
  }

  public void execute(UiActionEvent e) {
    // The cast requires the constructor's Application to be an ApplicationImpl.
    new About((ApplicationImpl)myApp);
  }

  protected void _update(UiActionEvent e) {
    e.setWillOpenDialog(true);
    e.setVisible(!UI.LaF.isAqua());
  }
}
