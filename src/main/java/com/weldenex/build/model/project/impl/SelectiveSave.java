/*
 * Decides, per project file, whether the save dialog should list it.
 */
package com.weldenex.build.model.project.impl;

import com.weldenex.build.model.project.ProjectFile;

public interface SelectiveSave {
    boolean needsSaving(ProjectFile projectFile);
}
