/*
 * Facade that connects a BeeLayoutable element to at most one FlyLinkable. Before the element is
 * deleted, beforeDelete visits the element and all its descendants. For each layoutable one that
 * is linked, it asks the linked fly object to unlink it. The facades' own myLinked fields are left
 * as they are.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.bee.BeeLayoutable;
import com.weldenex.build.model.fly.layout.FlyLinkable;
import com.weldenex.build.model.project.BuildVisitor;

public class BeeLayoutableImpl implements BeeLayoutable.Facade {
  private BeeLayoutable myElement;
  private FlyLinkable myLinked;

  public BeeLayoutableImpl(BeeLayoutable element) {
    myElement = element;
  }

  @Override
  public BeeLayoutable getElement() {
    return myElement;
  }

  @Override
  public FlyLinkable link(FlyLinkable file) {
    // A new link replaces any earlier one without unlinking it, and the argument is returned
    // unchanged.
    myLinked = file;
    return file;
  }

  @Override
  public boolean isLinked() {
    return myLinked != null;
  }

  @Override
  public FlyLinkable getLinked() {
    return myLinked;
  }

  @Override
  public void clearLink() {
    myLinked = null;
  }

  @Override
  public void beforeDelete() {
    // The second argument, true, makes the visit recursive, so nested layoutable elements are
    // unlinked as well.
    getElement().accept(new BuildVisitor() {
      public void visitBeeElement(BeeElement element) {
        if (element instanceof BeeLayoutable) {
          BeeLayoutable.Facade layoutable = ((BeeLayoutable)element).getLayoutableFacade();
          if (layoutable.isLinked()) {
            FlyLinkable flyFile = layoutable.getLinked();
            flyFile.unlink(layoutable.getElement());
          }
        }
      }
    }, true);
  }
}
