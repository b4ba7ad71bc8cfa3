/*
 * Progress reporting: a status text plus an optional meter between min and max.
 */
package com.weldenex.platform.callContext;

public interface Progress {

  void setText(String text);

  void startMeter(int min, int max);

  void stopMeter();

  void setProgress(int progress);
}
