/*
 * Element that holds the target calls of external scripts; add builds an entry from a path and
 * target name.
 */
package com.weldenex.build.model.bee;

public interface BeeExternalScriptSet extends BeeElement {
    void add(BeePath path, String target);

    void remove(BeeAntCall antCall);

    BeeAntCall[] getScripts();
}
