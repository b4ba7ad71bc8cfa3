/*
 * When run, takes the application from the event's container and schedules a license check on the
 * Swing event thread. An IOException from that check is logged as a warning, not rethrown.
 */
package com.weldenex.platform.application.actions;

import com.weldenex.log.Logger;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionEvent;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.application.ApplicationImpl;
import com.weldenex.platform.application.impl.LicenseManager;

import java.io.IOException;

import javax.swing.SwingUtilities;

public class RegisterAction extends UiAction.Default {

  private static final Logger LOG = Logger.getInstance("com.weldenex.platform.application.actions.RegisterAction");


  public RegisterAction() {
    super("Register");
  }

  protected void _update(final UiActionEvent e) {
    e.setWillOpenDialog(true);
  }

  public void execute(final UiActionEvent e) {
    final ApplicationContainer container = e.getApplication();
    // Without a container, or without an application, the action does nothing.
    if (container == null) return;
    final ApplicationImpl app = (ApplicationImpl) container.getApplication();
    if (app == null) return;
    // invokeLater defers the check until the current event has been processed, so it runs after
    // execute returns rather than inside it.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        try {
          LicenseManager.checkLicense(app, false);
        } catch (IOException e1) {
          LOG.warn(e1);
        }
      }
    });

  }
}
