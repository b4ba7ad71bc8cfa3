/*
 * Shows a non-modal dialog announcing a newer build number, with its OK button relabelled
 * "Download". After the default OK handling, that button opens the updates URL from the registry's
 * online support info in a browser. The panel also holds a checkbox bound to the user preference
 * "PME/doNotCheckForUpdates", the same key UpdateManager.start reads to skip update checks.
 */
package com.weldenex.update;

import com.weldenex.log.reporter.ReporterUtil;
import com.weldenex.ui.DialogWrapper;
import com.weldenex.util.BrowserUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UpdateAvailableDialog extends DialogWrapper {
  private int myLatestBuild;
  private int myCurrentBuild;

  public UpdateAvailableDialog(int latestBuild, int currentBuild) {
    super(ReporterUtil.getRootFrame());
    myLatestBuild = latestBuild;
    myCurrentBuild = currentBuild;
    setModal(false);
    init();
    setTitle("Product Update");
    getOKAction().putValue(Action.NAME, "Download");
  }

  protected void doOKAction() {
    super.doOKAction();
    BrowserUtil.launchBrowser(BuildRegistry.getInstance().getOnlineSupportInfo().getUpdatesUrl());
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    // Gridwidth 5 and weightx 1 let the label span the row and stretch horizontally. The checkbox
    // below uses no fill and a larger top inset of 10.
    panel.add(
      new JLabel("New build #" + myLatestBuild + " is available. Would you like to download it?"),
      new GridBagConstraints(
        0, 0, 5, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

    final JCheckBox cbox = new JCheckBox("Disable this check in the future");
    panel
      .add(cbox, new GridBagConstraints(0, 1, 5, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));

    cbox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each toggle writes the preference at once, so the choice persists even if the dialog is
        // then cancelled.
        Preferences.userRoot().putBoolean("PME/doNotCheckForUpdates", cbox.isSelected());
      }
    });

    // The checkbox starts from the stored value, defaulting to false. setSelected fires no action
    // event, so restoring the state does not rewrite the preference.
    cbox.setSelected(Preferences.userRoot().getBoolean("PME/doNotCheckForUpdates", false));

    return panel;
  }
}
