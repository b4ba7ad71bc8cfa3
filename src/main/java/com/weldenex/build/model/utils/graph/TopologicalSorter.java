/*
 * Orders nodes by running DeepFirstSearch with itself as processor and collecting nodes in the
 * order they finish. With child links and no cycles, each node comes after all nodes reachable
 * from it. For example, A→B→C with list [A,B,C] gives [C,B,A].
 */
package com.weldenex.build.model.utils.graph;

import java.util.ArrayList;

public class TopologicalSorter implements INodeProcessor {
    private ArrayList myResult = new ArrayList();
    private DeepFirstSearch mySearch = new DeepFirstSearch();

    public TopologicalSorter() {

    }

    public void processNode(Node node) {
        assert node != null;
        myResult.add(node);
    }

    /**
     * No action is needed per root; only the finishing order matters.
     */
    public void visitNodeFromPrimArray(Node node) {
    }

    public ArrayList getSortedNodes(ArrayList nodes) {
        assert nodes != null;

        // The same result list is reused and returned, so a later call empties and refills the
        // list an earlier caller holds.
        myResult.clear();
        mySearch.setNodeProcessor(this);

        mySearch.topologicalSort(nodes);

        return myResult;
    }

    public ArrayList getSortedObjects(ArrayList nodes) {
        assert nodes != null;

        getSortedNodes(nodes);
        // Maps each node to its value, keeping the sorted order.
        ArrayList objects = new ArrayList(myResult.size());
        for (int i = 0; i < myResult.size(); i++)
            objects.add(((Node) myResult.get(i)).getValue());

        return objects;
    }

    final public void setSubNodesGetter(SubNodesGetter subNodesGetter) {
        assert subNodesGetter != null;
        mySearch.setSubNodesGetter(subNodesGetter);
    }
}
