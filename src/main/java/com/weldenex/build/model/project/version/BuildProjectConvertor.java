/*
 * Wraps a build project and exposes a latest-version number, which getLatestVersion returns as
 * held in the field.
 */
package com.weldenex.build.model.project.version;

import com.weldenex.build.model.project.BuildProject;

public class BuildProjectConvertor {
    
    private BuildProject myProject;
    private int myLatestVersion = 0;    
    
    public BuildProjectConvertor(BuildProject project){
        myProject = project;
    }

    public int getLatestVersion() {
        return myLatestVersion;
    }
}
