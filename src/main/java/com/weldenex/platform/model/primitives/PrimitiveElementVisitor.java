/*
 * Visitor with one method per primitive element kind, each called from that subclass's accept
 * overload; visitElement covers the base type.
 */
package com.weldenex.platform.model.primitives;

import com.weldenex.platform.model.TreeElementVisitor;

public interface PrimitiveElementVisitor extends TreeElementVisitor {

  void visitElement(PrimitiveElement element);

  void visitFileElement(FileElement element);

  void visitTextElement(TextElement element);

  void visitBooleanElement(BooleanElement element);

  void visitIntegerElement(IntegerElement element);
}
