package com.weldenex.platform.tools;

import org.jdom.Element;

@SuppressWarnings({"JavaDoc"})
public interface IXmlNode {
    // Called before process; returning false skips process but children are still visited.
    boolean accept(Element node);

    /**
     * @return true if the children of the node need no further processing, false to process the children too
     */
    boolean process(Element node);
}
