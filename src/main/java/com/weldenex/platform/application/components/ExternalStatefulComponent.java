/*
 * State lives in a file named after getName(); setupDefault handles a missing file.
 */
package com.weldenex.platform.application.components;

public interface ExternalStatefulComponent extends StatefulComponent {

  void setupDefault();

  String getName();
}
