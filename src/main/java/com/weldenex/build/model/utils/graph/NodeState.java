/*
 * Fixed set of three search states. With a private constructor, only these instances exist, so ==
 * comparison is exact.
 */
package com.weldenex.build.model.utils.graph;

public final class NodeState {
  public final static NodeState BLANK = new NodeState("BLANK");
  public final static NodeState DISCOVERED = new NodeState("DISCOVERED");
  public final static NodeState PROCESSED = new NodeState("PROCESSED");

  private final String myName;

  private NodeState(String name) {
    myName = name;
  }

  /**
   * Gives the state's name, for example "BLANK".
   */
  public String toString() {
    return myName;
  }
}
