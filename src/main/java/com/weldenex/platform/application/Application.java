/*
 * Application-wide operations: name and code, saving and shutdown, showing and closing frames,
 * demo-mode flags, property change support and the licence key accessor, plus access to the
 * container.
 */
package com.weldenex.platform.application;

import com.weldenex.platform.windowSystem.AppFrame;

import java.beans.PropertyChangeSupport;

public interface Application {

    public static final String COMPANY_PREFIX = "PME";

    public String getName();

    public String getAppCode();

    public void save(boolean force, boolean silent);

    public void shutdown(boolean silent, boolean force);

    public void showFrame(AppFrame frame);

    public void closeFrame(AppFrame frame);

    public boolean isDemoMode();

    public PropertyChangeSupport getPropertyChange();

    public String getAppLicensePublicKey();

    public boolean isDemoModeRealized();

    public ApplicationContainer getApplicationContainer();

}
