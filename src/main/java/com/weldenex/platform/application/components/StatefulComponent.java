/*
 * readState writes the component's settings into a State; restoreState applies saved ones.
 */
package com.weldenex.platform.application.components;

public interface StatefulComponent {

  void readState(State.Read state);

  void restoreState(State.Restore state);
}
