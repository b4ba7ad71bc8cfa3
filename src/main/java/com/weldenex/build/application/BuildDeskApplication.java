package com.weldenex.build.application;

import com.weldenex.build.model.bee.importer.ImporterRegister;
import com.weldenex.log.Logger;
import com.weldenex.platform.application.ApplicationImpl;
import com.weldenex.platform.application.components.State;
import com.weldenex.platform.application.impl.LicenseData;
import com.weldenex.platform.application.impl.LicenseManager;
import com.weldenex.platform.callContext.CallContext;

import java.io.IOException;

/**
 * The BuildDesk desktop program: app code "BuildDesk", settings in ~/.PME.BuildDesk.
 */
public class BuildDeskApplication extends ApplicationImpl {
  private static final Logger LOG = Logger.getInstance("#com.weldenex.build.application.BuildDeskApplication");

  public BuildDeskApplication() {
    super("BuildDesk", "BuildDesk");
  }

  /**
   * Loads the configuration, checks the licence (closing its dialog without a valid licence
   * exits), then starts the components and opens the windows.
   */
  public static void main(String[] args) {
    final BuildDeskApplication app = new BuildDeskApplication();
    // Registered before load(), since the project source factory component copies the registry
    // when it is created.
    ImporterRegister.init();
    app.load(new Runnable() {
      public void run() {
        try {
          LicenseManager.checkLicense(app, true);
        }
        catch (IOException e) {
          // An IOException from the check is only logged; start() still runs.
          LOG.error(e);
        }
        // Starts the components and opens the windows once the licence check returns.
        app.start();
      }
    });
  }

  public void startDefaultUi() {
    showFrame(new BuildDeskFrame(this));
  }

  public void startRestoredUi(State.Restore uiState) {
    showFrame(new BuildDeskFrame(this), uiState);
  }

  /**
   * No project is open in the windows, so there is nothing to ask about and the save goes on.
   */
  protected void processSave(CallContext call, Runnable onSaveSuccess, Runnable onSaveCancel, boolean askFirstIfAvailable,
                             boolean saveEvenIfUnchanged, boolean isShuttingDown) {
    // Every flag is ignored: with no project open, each save succeeds at once.
    onSaveSuccess.run();
  }

  protected String getSplashPath() {
    return "/build/bdsplash.png";
  }

  public String getAppLicensePublicKey() {
    return LicenseData.BUILDDESK_PUBLIC_KEY;
  }
}
