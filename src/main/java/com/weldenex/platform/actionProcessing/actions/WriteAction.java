/*
 * Write-priority ModelAction, using priority 0, with an Awt variant whose run goes through
 * AwtAction; it also refuses any non-null activation component.
 */
package com.weldenex.platform.actionProcessing.actions;

import com.weldenex.platform.model.TreeElement;

import javax.swing.JComponent;

public abstract class WriteAction extends ModelAction {
  /**
   * Public so other code can compare against write priority; ReadAction uses 1.
   */
  public static final int WRITE = 0;

  public WriteAction(TreeElement element) {
    super(element, WRITE);
  }

  protected WriteAction(TreeElement element, Object[] identity) {
    super(element, WRITE, identity);
  }

  protected WriteAction(TreeElement element, String identity) {
    super(element, WRITE, identity);
  }

  public void accept(ModelActionVisitor visitor) {
    visitor.visitWriteAction(this);
  }

  public String getTypeString() {
    return "write";
  }

  public void setActivationComponent(JComponent activationComponent) {
    // With assertions enabled a non-null component fails here; otherwise the component is still
    // passed on to Job.
    assert activationComponent == null : "Cannot activate write actions by activation component";
    super.setActivationComponent(activationComponent);
  }

  /**
   * Leaves runAwt abstract through AwtAction.Facade, so concrete subclasses supply the
   * event-thread work, while the final run routes through AwtAction.
   */
  public abstract static class Awt extends WriteAction implements AwtAction.Facade {
    public Awt(TreeElement element) {
      super(element);
    }

    public Awt(TreeElement element, Object[] identity) {
      super(element, identity);
    }

    public Awt(TreeElement element, String identity) {
      super(element, identity);
    }

    public final String getTypeString() {
      return "write.awt";
    }

    public final ModelAction getAction() {
      return this;
    }

    public final void run() {
      AwtAction.run(this);
    }
  }
}
