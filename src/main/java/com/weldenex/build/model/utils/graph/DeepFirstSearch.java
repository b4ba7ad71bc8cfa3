/*
 * Depth-first search over Node objects. A SubNodesGetter chooses the neighbours to follow,
 * children by default, and an INodeProcessor gets callbacks, a no-op by default. topologicalSort
 * resets each listed node, then visits from every node still BLANK, in list order. It stamps
 * discovered and processed times from one counter. A node goes to processNode only after all its
 * sub-nodes finish.
 */
package com.weldenex.build.model.utils.graph;

import java.util.ArrayList;

public class DeepFirstSearch {
  private ArrayList myNodes = new ArrayList();
  private int myTime = 0;
  private SubNodesGetter mySubNodesGetter;
  private INodeProcessor myNodeProcessor = new EmptyNodeProcessor();

  class EmptyNodeProcessor implements INodeProcessor {
    public void processNode(Node node) {
    }

    public void visitNodeFromPrimArray(Node node) {
    }
  }

  public DeepFirstSearch() {
    this(new ChildrenGetter());
  }

  public DeepFirstSearch(SubNodesGetter subNodesGetter) {
    setSubNodesGetter(subNodesGetter);
  }

  final public void setNodeProcessor(INodeProcessor nodeProcessor) {
    assert nodeProcessor != null;
    myNodeProcessor = nodeProcessor;
  }

  final public void setSubNodesGetter(SubNodesGetter subNodesGetter) {
    assert subNodesGetter != null;
    mySubNodesGetter = subNodesGetter;
  }

  public void topologicalSort(ArrayList nodes) {
    myNodes = nodes;
    myTime = 0;
    // Only listed nodes are reset, so a sub-node outside the list is visited only if it is still
    // BLANK.
    prepareNodes();
    for (int i = 0; i < myNodes.size(); i++) {
      Node node = (Node) myNodes.get(i);
      if (node.getState() == NodeState.BLANK) {
        // The processor is told before the visit, so it can open a new group for this root.
        myNodeProcessor.visitNodeFromPrimArray(node);
        visit(node);
      }
    }
  }

  protected void prepareNodes() {
    for (int i = 0; i < myNodes.size(); i++) {
      Node node = (Node) myNodes.get(i);
      node.clearState();
    }
  }

  private void visit(Node node) {
    node.setState(NodeState.DISCOVERED);
    // Times run from 1 to 2n over n nodes. For the chain A→B, A gets discovered 1 and processed 4,
    // and B gets 2 and 3.
    node.setDiscoveredTime(++myTime);
    ArrayList nodes = mySubNodesGetter.getSubNodes(node);
    for (int i = 0; i < nodes.size(); i++) {
      Node subNode = (Node) nodes.get(i);
      // DISCOVERED nodes, back edges of a cycle, and PROCESSED nodes are skipped, so each node is
      // visited once and cycles end.
      if (subNode.getState() == NodeState.BLANK) {
        visit(subNode);
      }
    }
    // Post-order: a node is handed over after everything reachable from it in this visit.
    myNodeProcessor.processNode(node);
    node.setState(NodeState.PROCESSED);
    node.setProcessedTime(++myTime);
  }

}
