/*
 * Leaf element that holds one file pattern string, which also serves as its identity. Every
 * instance is given the fixed name "pattern".
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.impl.BeeElementImpl;
import com.weldenex.platform.model.path.ChildrenInfo;

public class BeeFilePattern extends BeeElementImpl {
    private String myPattern;

    public BeeFilePattern(String pattern) {
        super("pattern");
        this.myPattern = pattern;
    }

    public void delete() {
        ((BeePatternSet)this.getParentOfType(BeePatternSet.class, false)).remove(this);
    }

    public String getPattern() {
        return this.myPattern;
    }

    public String getPathID() {
        return this.myPattern;
    }

    public ChildrenInfo getChildrenInfo() {
        return null;
    }

    protected void accept(BeeElementVisitor visitor, boolean recursive) {
        visitor.visitBeePattern(this);
    }

    public String toString() {
        return this.getPattern();
    }
}
