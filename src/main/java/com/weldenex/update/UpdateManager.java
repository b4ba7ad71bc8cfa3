/*
 * Compares the running build number with the one in the registry's online support info. When the
 * online build is newer, it schedules an UpdateAvailableDialog on the Swing event thread;
 * otherwise it can show an informational message. start returns early when the user preference
 * "PME/doNotCheckForUpdates" is set, and stop does nothing.
 */
package com.weldenex.update;

import com.weldenex.log.Logger;
import com.weldenex.log.reporter.ReporterUtil;
import com.weldenex.ui.util.SwingUtilities2;

import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.picocontainer.Startable;

public class UpdateManager implements Startable {
  private static final Logger LOG = Logger.getInstance("#elephant.insight.license.LicenseManager");


  public void start() {
    if (Preferences.userRoot().getBoolean("PME/doNotCheckForUpdates", false)) return;
    // always true: no check is started automatically
    if (System.currentTimeMillis() > 0) return;
  }

  public void checkForUpdate(final boolean force, final boolean showAnyway) {
    BuildRegistry br = BuildRegistry.getInstance();

    BuildInfo internal = br.getInternalSupportInfo().getBuildInfo();
    BuildInfo online = br.getOnlineSupportInfo().getBuildInfo();
    // Without force, the comparison runs only when the internal build is neither a development
    // build nor a release. With BuildInfo.isRelease returning true, only force=true reaches it.
    if (force || !(internal.isDevelopmentBuild() || internal.isRelease())) {
      final int currentBuild = internal.getBuildNumber();
      final int latestBuild = online.getBuildNumber();
      // Example: current 1200 and online 1250 schedule the dialog and return, so the showAnyway
      // message is skipped. With 1250 against 1250 the code falls through to that message.
      if (currentBuild < latestBuild) {
        SwingUtilities2.invokeLater(new Runnable() {
          public void run() {
            UpdateAvailableDialog dialog = new UpdateAvailableDialog(latestBuild, currentBuild);
            dialog.show();
          }
        });
        return;
      }
    }

    if (showAnyway) JOptionPane.showMessageDialog(ReporterUtil.getRootFrame(), "The product does not need an update", "Update", JOptionPane.INFORMATION_MESSAGE);
  }

  public void stop() {
  }

}
