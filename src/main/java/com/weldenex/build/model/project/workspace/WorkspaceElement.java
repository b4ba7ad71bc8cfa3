/*
 * Base for workspace tree nodes that routes visitors. A WorkspaceVisitor goes to the subclass's
 * typed accept, and any other TreeElementVisitor falls back to TreeElement.Basic handling. The
 * method is final, so subclasses cannot change this dispatch.
 */
package com.weldenex.build.model.project.workspace;

import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementVisitor;

public abstract class  WorkspaceElement extends TreeElement.Basic{

  protected WorkspaceElement() {
  }

  protected WorkspaceElement(TreeElement parent) {
    super(parent);
  }

  public abstract void accept(WorkspaceVisitor visitor, boolean recursive);

  public final void accept(TreeElementVisitor visitor, boolean recursive) {
    if (visitor instanceof WorkspaceVisitor) {
      accept((WorkspaceVisitor) visitor, recursive);
    } else {
      super.accept(visitor, recursive);
    }
  }

  public final boolean isFlyweightChild() {
    return true;
  }



}
