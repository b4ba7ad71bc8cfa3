/*
 * A top-level application window: a stateful data provider exposing its JFrame, bounds, status
 * bar, and whether its UI state should be saved.
 */
package com.weldenex.platform.windowSystem;

import com.weldenex.platform.actionSystem.DataProvider;
import com.weldenex.platform.application.components.StatefulComponent;

import java.awt.Rectangle;

import javax.swing.JFrame;

public interface AppFrame extends StatefulComponent, DataProvider
{


  Rectangle getBounds();
  
  boolean isDisposed();
  StatusBar getStatusBar();

  void show();

  JFrame getJFrame();

  boolean isSaveUiStateNeeded();
}
