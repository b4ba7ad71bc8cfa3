/*
 * Groups the modules of one cycle together with a non-null main ComplexModule; modules are kept in
 * a BeeElementCollection and looked up by name.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.generators.build.analysis.ComplexModule;

import java.util.List;

public class BeeCycle {

    private BeeElementCollection myModules = new BeeElementCollection(BeeModule.class);
    private ComplexModule myMainModule = null;

    public BeeCycle(ComplexModule mainModule) {
        setMainModule(mainModule);
    }

    public List getModules() {
        return myModules.getList();
    }

    public void addModule(BeeModule module) {
        myModules.add(module);
    }

    public void removeModule(BeeModule module) {
        myModules.remove(module);
    }

    /**
     * Returns the first module whose name equals the argument, or null when none matches.
     */
    public BeeModule findFirstModule(String name) {
        return (BeeModule)myModules.findFirst(name);
    }

    public ComplexModule getMainModule() {
        return myMainModule;
    }

    public final void setMainModule(ComplexModule mainModule) {
        // Checked only when assertions are enabled; otherwise a null is stored as is.
        assert mainModule != null;
        myMainModule = mainModule;
    }
}
