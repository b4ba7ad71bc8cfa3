/*
 * ReadAction.accept calls visitReadAction and WriteAction.accept calls visitWriteAction.
 */
package com.weldenex.platform.actionProcessing.actions;

public interface ModelActionVisitor {
  void visitReadAction(ReadAction action);
  void visitWriteAction(WriteAction action);
}
