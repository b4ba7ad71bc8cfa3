/*
 * Two exclusion kinds, COMPILATION and LAYOUT, each of which returns its own set of excluded
 * elements from a project. Both constants are anonymous BeeExcludedImpl subclasses that read a
 * field of BeeProjectImpl directly, so getElements requires a project of that implementation, and
 * any other BeeProject fails the cast.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.impl.BeeExcludedElements;
import com.weldenex.build.model.bee.impl.BeeExcludedImpl;
import com.weldenex.build.model.bee.impl.BeeProjectImpl;

public abstract class BeeExcluded {
    public static final BeeExcluded COMPILATION = new BeeExcludedImpl() {
        public BeeExcludedElements getElements(BeeProject bee) {
            return ((BeeProjectImpl)bee).myExcludedFromCompilation;
        }

        public String toString() {
            return "COMPILATION";
        }
    };
    public static final BeeExcluded LAYOUT = new BeeExcludedImpl() {
        public BeeExcludedElements getElements(BeeProject bee) {
            return ((BeeProjectImpl)bee).myExcludedFromLayout;
        }

        public String toString() {
            return "LAYOUT";
        }
    };

    public abstract BeeExcludedElements getElements(BeeProject bee);
}
