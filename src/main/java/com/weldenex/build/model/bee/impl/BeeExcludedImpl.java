/*
 * Adds per-project exclusion operations to BeeExcluded, each delegating to the BeeExcludedElements
 * that getElements returns for that project; add and remove pass an ElementExcludedChanged event
 * for the element.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.BeeEvent;
import com.weldenex.build.model.bee.BeeExcluded;
import com.weldenex.build.model.bee.BeeProject;

public abstract class BeeExcludedImpl extends BeeExcluded {

    void add(BeeProject project, BeeElementImpl element) {
        getElements(project).add(element, new BeeEvent.ElementExcludedChanged(element));
    }

    void remove(BeeProject project, BeeElementImpl element) {
        getElements(project).remove(element, new BeeEvent.ElementExcludedChanged(element));
    }

    /**
     * Checks only direct membership; excluded ancestors are found through getExcludedParent.
     */
    boolean isExcluded(BeeProject project, BeeElementImpl element) {
        return getElements(project).contains(element);
    }

    BeeElementImpl getExcludedParent(BeeProject project, BeeElementImpl element) {
        return getElements(project).getExcludedParent(element);
    }
}
