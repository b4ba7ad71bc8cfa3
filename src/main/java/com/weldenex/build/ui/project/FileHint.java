/*
 * Lets a chooser accept files and replace their default icon.
 */
package com.weldenex.build.ui.project;

import java.io.File;

import javax.swing.Icon;

public interface FileHint {
  boolean isAccepted(File file);

  Icon getIcon(File file, Icon defaultIcon);
}
