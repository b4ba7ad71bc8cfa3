/*
 * Installs the Swing look and feel when the container starts this component. Setting the system
 * property laf to alloy forces Alloy. Otherwise Macs try Quaqua and fall back to Alloy if it
 * throws, and other platforms get Alloy. A failure that remains is logged rather than thrown, and
 * stop does nothing.
 */
package com.weldenex.platform.ui;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.weldenex.log.Logger;
import com.weldenex.util.RuntimeInfo;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.picocontainer.Startable;

public class UiSettings implements Startable {
    private static final Logger LOG = Logger.getInstance(UiSettings.class.getName());

    public UiSettings() {
    }

    public void start() {
        try {
            if ("alloy".equals(System.getProperty("laf"))) {
                setupAlloy();
                return;
            }
            if (RuntimeInfo.isMac) {
                try {
                    setupQuaqua();
                } catch (Exception e) {
                    setupAlloy();
                }
            } else {
                setupAlloy();
            }

        } catch (Exception e) {
            LOG.error(e);
        }
    }

    private void setupQuaqua() throws IllegalAccessException, UnsupportedLookAndFeelException, InstantiationException, ClassNotFoundException {
        // Quaqua is registered among the installed looks by class name before it is activated.
        final String lafClass = "ch.randelshofer.quaqua.QuaquaLookAndFeel";
        UIManager.installLookAndFeel(lafClass, "Quaqua");
        UIManager.setLookAndFeel(lafClass);
        configureClassLoader();
    }

    public static void setupAlloy() throws UnsupportedLookAndFeelException {
        System.setProperty("alloy.licenseCode", "ALLOY_LICENSE_CODE_PLACEHOLDER");
        final LookAndFeel alloyLnF = new AlloyLookAndFeel(AlloyAquaTheme.create());
        UIManager.setLookAndFeel(alloyLnF);
        configureClassLoader();
        UIManager.put("FileChooser.usesSingleFilePane", Boolean.TRUE);
    }

    private static void configureClassLoader() {
        // Swing's UIDefaults read the ClassLoader key when loading UI delegate classes, so this
        // makes that lookup use the current thread's context loader.
        UIManager.put("ClassLoader", Thread.currentThread().getContextClassLoader());
    }

    public void stop() {
    }
}
