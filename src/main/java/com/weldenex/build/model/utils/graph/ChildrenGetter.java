/*
 * Sub-node strategy that makes a search follow child links.
 */
package com.weldenex.build.model.utils.graph;

import java.util.ArrayList;

public class ChildrenGetter implements SubNodesGetter {
    public ArrayList getSubNodes(Node node) {
        return node.getChildren();
    }
}
