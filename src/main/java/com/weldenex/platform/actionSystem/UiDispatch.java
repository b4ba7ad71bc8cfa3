/*
 * Marker interfaces with no methods that tag actions by dispatch kind.
 */
package com.weldenex.platform.actionSystem;

public interface UiDispatch {
  interface Awt extends UiDispatch {
  }
  interface ReadAwtDispatch extends UiDispatch {}
  interface WriteAwtDispatch extends UiDispatch {}
}
