/*
 * Forwards log calls to a named log4j logger after configuring log4j once, when the class is first
 * loaded. Configuration reads an XML file, substitutes the log directory into it and hands the
 * text to DOMConfigurator. A failure there is printed by the static block rather than stopping
 * class loading.
 */
package com.weldenex.log.impl;

import com.weldenex.util.IOUtil;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

class Log4jLogImplementor implements LogImplementor {

  private final Logger myLogger;

  static {
    // init throws RuntimeException on a bad configuration; catching it here keeps the class usable
    // with whatever log4j state results.
    try {
      init();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Log4jLogImplementor(final String name) {
    myLogger = Logger.getLogger(name);
  }

  public boolean isDebugEnabled() {
    return myLogger.isDebugEnabled();
  }

  public void debug(final String message) {
    myLogger.debug(message);
  }

  public void debug(final String message, final Throwable t) {
    myLogger.debug(message, t);
  }

  public void error(final String message) {
    myLogger.error(message);
  }

  public void error(final String message, final Throwable t) {
    if (!processServiceException(t)) {
      myLogger.error(message, t);
    }
  }

  public void info(final String message) {
    myLogger.info(message);
  }

  public void info(final String message, final Throwable t) {
    myLogger.info(message, t);
  }

  public void warn(final String message) {
    myLogger.warn(message);
  }

  public void warn(final String message, final Throwable t) {
    if (!processServiceException(t)) {
      myLogger.warn(message, t);
    }
  }

  private boolean processServiceException(final Throwable t) {
    boolean result = false;
    return result;
  }


  private static void init() {
    // Turns off log4j's own automatic configuration so this method alone decides the setup.
    System.setProperty("log4j.defaultInitOverride", "true");
    configureByDefault();
  }

  private static void configureByDefault() {
    // Leaves log4j alone when the root logger already has appenders, e.g. when configured
    // elsewhere earlier.
    if (Logger.getRoot().getAllAppenders().hasMoreElements()) return;

    String configDir = System.getProperty("app.config.dir");
    if (configDir == null) {
      System.err.println("Set property app.config.dir to application config directory!");
      configDir = new File(System.getProperty("user.home"), ".BuildDesk").getAbsolutePath();
    }

    final File logDir = new File(configDir, "log");
    logDir.mkdirs();

    String text = null;
    try {
      InputStream is = null;

      // Unit-test runs use the bundled test config; otherwise log.xml in the config directory wins
      // over the bundled default.
      if (RuntimeInfo.isUnitTestingMode()) {
        is = Log4jLogImplementor.class.getResourceAsStream("/test-logger.xml");
      } else {
        File logXmlFile = new File(configDir, "log.xml");
        if (!logXmlFile.exists()) {
          is = Log4jLogImplementor.class.getResourceAsStream("/default-logger.xml");
        } else {
          is = new FileInputStream(logXmlFile);
        }
      }

      // A missing resource leaves is null, which fails here and surfaces as the RuntimeException
      // below.
      final InputStreamReader reader = new InputStreamReader(is);
      final char[] chars = IOUtil.read(reader);
      text = new String(chars);
      // Backslashes in the path are doubled, so C:\logs is written as C:\\logs and comes back as
      // C:\logs after log4j's escape handling.
      text = StringUtil.replace(text, "$LOG_DIR$", StringUtil.replace(logDir.getAbsolutePath(), "\\", "\\\\"));
      final DOMConfigurator domConfigurator = new DOMConfigurator();
      domConfigurator.doConfigure(new StringReader(text), LogManager.getLoggerRepository());
    } catch (Exception e) {
      System.err.println(e.getMessage());
      throw new RuntimeException("Error initializing logging system " + e.getMessage());
    }

    // An unknown level name gives DEBUG under Level.toLevel.
    final String levelOverride = System.getProperty("pme.logger.defaultlevel");
    if (levelOverride != null) {
      Logger.getRoot().setLevel(Level.toLevel(levelOverride));
    }
  }
}
