/*
 * Build-model element that can be restored and tracked, knows its owning project and whether it
 * belongs to one, and pairs is/as queries for optional capabilities.
 */
package com.weldenex.build.model.project;

import com.weldenex.build.model.beetle.Obfuscatable;
import com.weldenex.build.model.target.TargetedElement;
import com.weldenex.platform.model.path.TrackableElement;
import com.weldenex.platform.model.xml.RestorableElement;

public interface BuildElement extends RestorableElement, TrackableElement {
    BuildProject getBuildProject();
    
    boolean isTargetedElement();
    TargetedElement asTargetedElement();
    boolean isObfuscatable();
    Obfuscatable asObfuscatable();
    
    boolean isInProject();
}
