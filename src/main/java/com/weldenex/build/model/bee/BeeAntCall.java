/*
 * Leaf model element for one call of a named target in the script at a given path. Its identity
 * string is the path string, and it removes itself through the nearest enclosing
 * BeeExternalScriptSet.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.impl.BeeElementImpl;
import com.weldenex.platform.model.path.ChildrenInfo;

public class BeeAntCall extends BeeElementImpl {
    private BeePath myPath;
    private String myTarget;

    public BeeAntCall(BeePath path, String target) {
        super(path.getPath());
        this.myPath = path;
        this.myTarget = target;
    }

    public BeePath getPath() {
        return this.myPath;
    }

    public String getTarget() {
        return this.myTarget;
    }

    public String getPathID() {
        return this.myPath.getPath();
    }

    public ChildrenInfo getChildrenInfo() {
        return null;
    }

    public void delete() {
        BeeExternalScriptSet set = (BeeExternalScriptSet)this.getParentOfType(BeeExternalScriptSet.class, false);
        // When no such set is found among the ancestors, delete leaves the element where it is and
        // does nothing.
        if (set != null) {
            set.remove(this);
        }

    }

    protected void accept(BeeElementVisitor visitor, boolean recursive) {
        visitor.visitBeeAntCall(this);
    }

    public String toString() {
        // The path is shown in its macro form, for example "path=<macro path> target=compile".
        return "path=" + this.getPath().getMacroPath() + " target=" + this.myTarget;
    }
}
