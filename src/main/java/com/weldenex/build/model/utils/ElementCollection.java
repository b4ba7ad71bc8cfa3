/*
 * List of model elements whose element type is given by the Class handed to Typed.List.
 */
package com.weldenex.build.model.utils;

import com.weldenex.util.containers.Typed;

public class ElementCollection extends Typed.List {
    public ElementCollection(Class type) {
        super(type);
    }
}
