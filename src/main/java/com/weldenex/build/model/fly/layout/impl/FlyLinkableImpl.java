/*
 * Abstract base shared by layout files that layoutable elements can be linked into.
 */
package com.weldenex.build.model.fly.layout.impl;

import com.weldenex.build.model.fly.layout.FlyLinkable;

public abstract class FlyLinkableImpl extends FlyFileImpl implements FlyLinkable {
    protected FlyLinkableImpl(String name) {
        super(name);
    }
}
