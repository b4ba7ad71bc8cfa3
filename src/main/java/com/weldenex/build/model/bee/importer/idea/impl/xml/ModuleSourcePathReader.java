/*
 * Builds a module's source paths from an element's url attribute, using the module's own path
 * factory with the module as parent. The constructor requires an enclosing BeeProject, checked
 * only when assertions are enabled.
 */
package com.weldenex.build.model.bee.importer.idea.impl.xml;

import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeSourcePath;

import org.jdom.Element;

public class ModuleSourcePathReader {

    private BeeProject myProject;
    private BeeModule  myModule;

    public ModuleSourcePathReader(BeeModule module) {
        myProject = (BeeProject) module.getParentOfType(BeeProject.class, false);
        assert myProject != null;
        myModule = module;
    }

    public BeeSourcePath createSource(Element sourceElement) {
        BeeSourcePath path =  myModule.getPathFactory().createSourcePath(myModule, sourceElement.getAttributeValue("url"));
        return path;
    }
}
