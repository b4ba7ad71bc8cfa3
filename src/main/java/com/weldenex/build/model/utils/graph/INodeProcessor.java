/*
 * Callbacks from DeepFirstSearch, one when a search starts from a new root and one per node after
 * its sub-nodes finish.
 */
package com.weldenex.build.model.utils.graph;

public interface INodeProcessor {
  void processNode(Node node);

  void visitNodeFromPrimArray(Node node);
}
