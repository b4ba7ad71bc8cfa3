/*
 * Decides, at startup or when the user asks to register, whether the application may run and in
 * which mode. checkLicense loads the stored license or a bundled demo one, and shows LicenseDialog
 * when a new license is needed. At startup it exits if no valid license remains. Otherwise it sets
 * demo mode for non-perpetual licenses and copies a newly accepted file into the configuration
 * directory. The loadLicense overloads turn a file or stream into LicenseData using the
 * application's public key.
 */
package com.weldenex.platform.application.impl;

import com.weldenex.log.reporter.ReporterUtil;
import com.weldenex.platform.application.ApplicationImpl;
import com.weldenex.platform.message.MessageBox;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Properties;

public class LicenseManager {

  public static void checkLicense(ApplicationImpl app, boolean isStartupCheck) throws IOException {

    // Development mode skips every check and runs in full mode, unless the demo.mode system
    // property is "true".
    boolean devMode = RuntimeInfo.isDevMode();
    String forcedDemo = System.getProperty("demo.mode");
    if ("true".equalsIgnoreCase(forcedDemo)) {
      devMode = false;
    }
    if (devMode) {
      app.setDemoMode(false);
      return;
    }

    boolean askForLicense = true;
    LicenseData data = loadLicense(app);
    if (data != null && data.isLicenseValid()) {
      if (data.isPerpetual()) {
        askForLicense = false;
      } else {
        // date based license
        Calendar expiration = data.getExpirationDate();
        Calendar today = Calendar.getInstance();
        // A dated license needs replacing once today reaches its expiration date.
        if (today.equals(expiration) || today.after(expiration)) {
          askForLicense = true;
        } else {
          askForLicense = false;
        }
      }
    }

    // always ask for a license when not called at startup
    if (!isStartupCheck) {
      askForLicense = true;
    }

    String fileName = null;
    if (askForLicense) {
      LicenseDialog dialog = new LicenseDialog(ReporterUtil.getRootFrame(),
                                               data,
                                               app, isStartupCheck ? "Enter License" : "Register");
      dialog.show();
      // Null unless the user pressed Accept in the dialog.
      data = dialog.getLicenseData();
      fileName = dialog.getLicenseFileName();
    }

    if (data == null || !data.isLicenseValid()) {
      if (!isStartupCheck) {
        // nothing has changed so return as if nothing happened
        return;
      }
      // At startup the application can't run without a valid license, so it exits with status 1.
      System.exit(1);
    }

    app.setDemoMode(!data.isPerpetual());
    // A file name is only set when the dialog was shown. The accepted file is copied over the
    // stored license so the next startup loads it.
    if (fileName != null) {
      StreamUtil.copyInputStream(new FileInputStream(fileName),
                                 new FileOutputStream(getLicenseFileName()),
                                 true,
                                 true);
    }
    if (data.isPerpetual() && !isStartupCheck) {
      MessageBox.showInfo(app.getApplicationContainer(),
                          "Registered",
                          "Thank you for purchasing " + app.getName() + "!");
    }
  }

  /**
   * Prefers the license file in the configuration directory, then the /demoLicense.txt classpath
   * resource; returns null when neither exists.
   */
  public static LicenseData loadLicense(ApplicationImpl app) throws FileNotFoundException {
    LicenseData data = null;
    File licenseFile = getLicenseFileName();
    if (licenseFile.exists()) {
      data = loadLicense(new FileInputStream(licenseFile), app);
    } else {
      InputStream demo = LicenseManager.class.getResourceAsStream("/demoLicense.txt");
      if (demo != null) {
        data = loadLicense(demo, app);
      }
    }
    return data;
  }

  private static File getLicenseFileName() {
    // If app.config.dir is unset, the parent is null and the file is "license" relative to the
    // working directory.
    return new File(System.getProperty("app.config.dir"), "license");
  }

  public static LicenseData loadLicense(InputStream istream, ApplicationImpl app) {
    if (istream == null) {
      // A missing stream still yields LicenseData, built with empty user, company and license
      // text, so hasLicense is false.
      return new LicenseData(app.getAppLicensePublicKey(), null, null, null);
    } else {
      return new LicenseData(loadProps(istream), app.getAppLicensePublicKey());
    }
  }

  /**
   * The stream is closed in every case; a read error returns whatever properties were loaded
   * before it.
   */
  private static Properties loadProps(InputStream istream) {
    Properties props = new Properties();
    try {
      props.load(istream);
    } catch (IOException e) {
      return props;
    } finally {
      try {
        istream.close();
      } catch (IOException e) {
      }
    }
    return props;
  }

}
