/*
 * Finds strongly connected components. A first depth-first search along child links stamps
 * processed times. The nodes are then searched again along parent links in order of decreasing
 * processed time. Each root of that second search starts a new component list in
 * visitNodeFromPrimArray, and processNode fills it.
 */
package com.weldenex.build.model.utils.graph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class CycleSearcher implements INodeProcessor {
    private DeepFirstSearch mySearch = new DeepFirstSearch();
    private ArrayList myCycles = new ArrayList();
    private ArrayList myCurrentNodes = new ArrayList();

    class NodeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            // Descending order: a node processed at time 6 sorts before one processed at time 4.
            return ((Node) o2).getProcessedTime() - ((Node) o1).getProcessedTime();
        }
    }

    public CycleSearcher() {
    }

    /**
     * Groups the nodes into strongly connected components: after a first search
     * along child links, the nodes are searched again along parent links in
     * order of decreasing processing time.
     */
    public ArrayList getComponents(ArrayList nodes) {
        assert nodes != null;

        // Example: for links A→B, B→A and B→C with list [A,B,C], this pass stamps C with 4, B with
        // 5 and A with 6.
        ArrayList sortedNodes = new TopologicalSorter().getSortedNodes(nodes);

        mySearch.setNodeProcessor(this);
        mySearch.setSubNodesGetter(new ParentsGetter());

        Object[] objects = sortedNodes.toArray();
        // Sorting must happen before the second search, since that search overwrites the times.
        // The example order becomes A, B, C.
        Arrays.sort(objects, new NodeComparator());
        sortedNodes.clear();
        for (int i = 0; i < objects.length; i++) {
            sortedNodes.add(objects[i]);
        }

        // Along parents, A reaches B, then C finds only a processed parent, so the result is
        // [[B,A],[C]].
        mySearch.topologicalSort(sortedNodes);

        return (ArrayList) myCycles.clone();
    }

    public void processNode(Node node) {
        assert node != null;
        myCurrentNodes.add(node);
    }

    public void visitNodeFromPrimArray(Node node) {
        // Each new root begins a fresh list that later processNode calls fill.
        myCurrentNodes = new ArrayList();
        myCycles.add(myCurrentNodes);
    }
}
