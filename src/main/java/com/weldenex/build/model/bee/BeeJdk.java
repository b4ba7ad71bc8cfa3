/*
 * Model element for one JDK, named and identified by that name, with an optional install path,
 * version string and extra classpath. It takes part in lookups as a BeeReferenced element, through
 * the declaration-missed flag, and acts as a dependee through a facade. delete clears dependents
 * through that facade before the project drops the JDK.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.impl.BeeDependeeFacadeImpl;
import com.weldenex.build.model.bee.impl.BeeElementImpl;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.ui.util.IconCache;

import javax.swing.Icon;

public class BeeJdk extends BeeElementImpl implements BeeReferenced, BeeDependee {
    private BeePath myPath;
    private String myVersion;
    /**
     * Set when the JDK was referenced without a matching declaration; see AccessType.
     */
    private boolean myDeclarationMissed;
    /**
     * New instances count as used for launching javac until this is turned off.
     */
    private boolean myUsedForJavacLaunch = true;
    /**
     * The facade is created with this element, so it is bound to this JDK for the element's whole
     * life.
     */
    private BeeDependeeFacadeImpl myDependeeFacade = new BeeDependeeFacadeImpl(this);
    /**
     * Null until setClasspath is called; getClasspath hides the null from callers.
     */
    private String[] myClasspath;

    public BeeJdk(String name) {
        super(name);
    }

    public BeeJdk(String name, BeePath path, String version) {
        super(name);
        this.setPath(path);
        this.setVersion(version);
    }

    public boolean isUsedForJavacLaunch() {
        return this.myUsedForJavacLaunch;
    }

    public void setUsedForJavacLaunch(boolean usedForJavacLaunch) {
        this.myUsedForJavacLaunch = usedForJavacLaunch;
    }

    public BeePath getPath() {
        return this.myPath;
    }

    public void setPath(BeePath path) {
        this.myPath = path;
    }

    public String getVersion() {
        return this.myVersion;
    }

    public BeeJdk setVersion(String version) {
        // Returning this lets construction and version setting chain in one expression.
        this.myVersion = version;
        return this;
    }

    protected void accept(BeeElementVisitor visitor, boolean recursive) {
        visitor.visitBeeJdk(this);
    }

    public String toString() {
        // A JDK without a path prints "path = null" instead of failing.
        return "name = " + this.getName() + " version = " + this.myVersion + " path = " + (this.myPath != null ? this.myPath.getPath() : null);
    }

    public String getPathID() {
        return this.getName();
    }

    public ChildrenInfo getChildrenInfo() {
        return null;
    }

    public void delete() {
        // The false argument comes from the code; delete does nothing for a JDK that has no owning
        // project.
        BeeProject bee = this.getBee(false);
        if (bee != null) {
            // Dependents are detached before removal, while the JDK can still be reached from the
            // project.
            this.myDependeeFacade.beforeRemove();
            bee.removeJdk(this);
        }

    }

    public boolean isDeclarationMissed() {
        return this.myDeclarationMissed;
    }

    public void setDeclarationMissed(boolean missed) {
        this.myDeclarationMissed = missed;
    }

    public BeeDependee.Facade getDependeeFacade() {
        return this.myDependeeFacade;
    }

    public void clearData() {
        // Only the path and version are reset; the name, flags, facade and classpath stay as they
        // were.
        this.myPath = null;
        this.myVersion = null;
    }

    protected Presentation createPresentation() {
        return new Presentation.OneIcon() {
            public Icon getIcon() {
                return IconCache.get(this, "/build/jdk.png");
            }

            public String getPresentableName(boolean shortForm) {
                return BeeJdk.this.getName();
            }
        };
    }

    public void setClasspath(String[] classpath) {
        this.myClasspath = classpath;
    }

    public String[] getClasspath() {
        // Callers never get null: an unset classpath yields a new empty array on each call, while
        // a set one returns the stored array itself.
        return this.myClasspath != null ? this.myClasspath : new String[0];
    }
}
