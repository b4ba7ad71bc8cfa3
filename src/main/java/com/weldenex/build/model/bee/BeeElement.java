/*
 * Shared contract for every element in the model: per-kind exclusion flags that can be checked
 * against parents, a read marker, access to the owning project, and an ordered list of
 * dependencies on BeeDependee elements. The two string constants name markers that elements carry.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.project.BuildElement;
import com.weldenex.platform.model.xml.OrderProvider;

import java.util.List;

public interface BeeElement extends BuildElement, OrderProvider {
    String WAS_READ = "processed";
    String IMPLICT = "implicit";

    void resetExclusions();

    boolean isFullyIncluded(boolean checkParents);

    void setExcluded(boolean excluded, BeeExcluded kind);

    void setExcluded(boolean excluded, BeeExcluded kind, boolean recursive);

    boolean isDaemon();

    boolean isExcluded(boolean checkParents, BeeExcluded kind);

    boolean isContentExcluded(BeeExcluded kind);

    BeeProject getBee(boolean force);

    void setWasRead(boolean wasRead);

    boolean wasRead();

    List getDependencies(Class type);

    boolean containsDependencyOn(BeeDependee dependee);

    void addDependency(BeeDependee dependee);

    void addDependency(BeeDependee dependee, int index);

    void removeDependency(BeeDependee dependee);

    void clearDependencies();
}
