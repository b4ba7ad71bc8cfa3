package com.weldenex.platform.message;

import com.weldenex.log.reporter.ReporterUtil;
import com.weldenex.platform.application.ApplicationContainer;

import javax.swing.JOptionPane;

/**
 * Message dialogs over the application's main window.
 */
public class MessageBox {
    /**
     * Shows the options and runs the runnable of the chosen one (where there is one); closing the
     * box chooses the cancel option. Returns the chosen option.
     */
    public static int showOptionDialog(ApplicationContainer app, String title, String text, int messageType,
                                       String[] options, Runnable[] onOption, int defaultOption, int cancelOption) {
        // defaultOption, cancelOption and every chosen index must lie within options, and onOption
        // must be at least as long.
        int chosen = JOptionPane.showOptionDialog(ReporterUtil.getRootFrame(), text, title, JOptionPane.DEFAULT_OPTION,
                messageType, null, options, options[defaultOption]);
        if (chosen == JOptionPane.CLOSED_OPTION) chosen = cancelOption;
        // A null entry in onOption means that option runs nothing.
        if (onOption[chosen] != null) onOption[chosen].run();
        return chosen;
    }

    public static void showInfo(ApplicationContainer app, String title, String text) {
        JOptionPane.showMessageDialog(ReporterUtil.getRootFrame(), text, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
