/*
 * Predicate over tree elements, used by TreeUtil to choose ancestors.
 */
package com.weldenex.platform.model.util;

import com.weldenex.platform.model.TreeElement;

public interface ElementCondition {
    public boolean isAccepted( TreeElement elm );

    /**
     * Accepts every element.
     */
    public static ElementCondition ALL = new ElementCondition() {
        public boolean isAccepted( TreeElement elm ) {
            return true;
        }
    };

}
