/*
 * Sub-node strategy that follows parent links, reversing every edge, as CycleSearcher's second
 * pass needs.
 */
package com.weldenex.build.model.utils.graph;

import java.util.ArrayList;

public class ParentsGetter implements SubNodesGetter {
    public ArrayList getSubNodes(Node node) {
        return node.getParents();
    }
}
