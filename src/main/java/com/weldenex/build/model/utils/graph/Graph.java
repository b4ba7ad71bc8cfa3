/*
 * Maps objects to unique Nodes. A HashMap gives lookup and a list keeps insertion order.
 */
package com.weldenex.build.model.utils.graph;

import java.util.ArrayList;
import java.util.HashMap;

public class Graph {
  private HashMap myHash = new HashMap();
  private ArrayList myNodes = new ArrayList();

  public Node addNode(Object object) {
    Node node = (Node) myHash.get(object);

    // Keyed by equals and hashCode, so adding an equal object again returns the existing node.
    if (node == null) {
      node = new Node(object);
      myNodes.add(node);
      myHash.put(object, node);
    }

    return node;
  }

  public Node getNode(Object object) {
    return (Node) myHash.get(object);
  }

  public Node removeNode(Object object) {
    Node node = (Node) myHash.get(object);
    if (node != null) {
      myHash.remove(object);
      // Only the registry entries are removed; links held in other nodes' lists stay.
      myNodes.remove(node);
    }
    return node;
  }

  public ArrayList getNodes() {
    // A shallow copy: callers may change the list freely, but the Node objects are shared.
    return (ArrayList) myNodes.clone();
  }
}
