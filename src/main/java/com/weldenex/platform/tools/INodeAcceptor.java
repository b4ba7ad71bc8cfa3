/*
 * Predicate that decides whether a given XML element is handled.
 */
package com.weldenex.platform.tools;

import org.jdom.Element;

public interface INodeAcceptor {
    boolean accept(Element node);
}
