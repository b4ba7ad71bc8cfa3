/*
 * Visitor with one callback per flow element kind, reached through FlowElementImpl's dispatch to
 * the flow-specific accept.
 */
package com.weldenex.build.model.flow;

import com.weldenex.platform.model.TreeElementVisitor;

public interface FlowElementVisitor extends TreeElementVisitor {

  void visitFlowElement(FlowElement element);

  void visitFlowModel(FlowModel model);

  void visitFlowExecutionElement(FlowExecutionElement phase);

  void visitFlowCallElement(FlowCustomCallElement call);

  void visitFlowGeneratedPhase(FlowGeneratedPhase phase);
}
