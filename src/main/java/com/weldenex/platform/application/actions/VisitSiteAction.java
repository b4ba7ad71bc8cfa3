/*
 * Opens a fixed web address in the system browser through BrowserUtil, and during update marks
 * itself as opening a dialog.
 */
package com.weldenex.platform.application.actions;

import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionEvent;
import com.weldenex.util.BrowserUtil;

public class VisitSiteAction extends UiAction.Default {

  public VisitSiteAction() {
    super("Visit Web Site");
  }

  protected void _update(UiActionEvent e) {
    e.setWillOpenDialog(true);
  }

  public void execute(UiActionEvent e) {
    BrowserUtil.launchBrowser("http://vendor-site.example");
  }
}
