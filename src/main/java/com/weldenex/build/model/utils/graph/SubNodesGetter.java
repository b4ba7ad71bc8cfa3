/*
 * Strategy telling DeepFirstSearch which neighbours of a node to visit next.
 */
package com.weldenex.build.model.utils.graph;

import java.util.ArrayList;

public interface SubNodesGetter {
    ArrayList getSubNodes(Node node);
}
