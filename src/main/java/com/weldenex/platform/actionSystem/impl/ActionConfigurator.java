/*
 * Declares an empty public class with no fields, constructors beyond the default, or methods.
 */
package com.weldenex.platform.actionSystem.impl;

public class ActionConfigurator {

}
