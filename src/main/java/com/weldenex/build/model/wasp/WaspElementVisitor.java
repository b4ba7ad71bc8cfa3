/*
 * Visits the packaging model, with one callback for the root and one shared by every platform
 * target, plus the tree and primitive callbacks it inherits.
 */
package com.weldenex.build.model.wasp;

import com.weldenex.build.model.wasp.impl.WaspModelImpl;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.primitives.PrimitiveElementVisitor;

public interface WaspElementVisitor extends TreeElementVisitor, PrimitiveElementVisitor {
  void visitWaspModel(WaspModelImpl model);

  void visitWaspTarget(WaspTarget target);
}
