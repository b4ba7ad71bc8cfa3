/*
 * Read-priority ModelAction with several variants. Awt runs its work through AwtAction, and
 * ActionUpdate and Ordered extend Awt. Empty is a no-op placeholder that queue ignores.
 */
package com.weldenex.platform.actionProcessing.actions;

import com.weldenex.platform.model.TreeElement;

public abstract class ReadAction extends ModelAction {
  /**
   * Read actions pass 1 to Job, where WriteAction passes WRITE, which is 0.
   */
  private static final int READ = 1;

  public ReadAction(TreeElement element, String identity) {
    super(element, READ, identity);
  }

  public ReadAction(TreeElement element, Object[] identity) {
    super(element, READ, identity);
  }

  public ReadAction(TreeElement element) {
    super(element, READ);
  }

  public static abstract class Awt extends ReadAction implements AwtAction.Facade {
    public Awt(TreeElement element, String identity) {
      super(element, identity);
    }

    public Awt(TreeElement element, Object[] identity) {
      super(element, identity);
    }

    public Awt(TreeElement element) {
      super(element);
    }

    public final String getTypeString() {
      return "read.awt";
    }

    /**
     * Final so every Awt read goes through AwtAction, which decides between running inline and
     * switching to the event thread.
     */
    public final void run() {
      AwtAction.run(this);
    }

    public final ModelAction getAction() {
      return this;
    }

    public abstract void runAwt();

    public static abstract class ActionUpdate extends Awt {
      protected ActionUpdate(TreeElement element, String identity) {
        super(element, identity);
      }

      protected ActionUpdate(TreeElement element, Object[] identity) {
        super(element, identity);
      }

      protected ActionUpdate(TreeElement element) {
        super(element);
      }
    }

    public static abstract class Ordered extends Awt {
      private int myReadPriority;

      protected Ordered(TreeElement element, String identity, int readPriority) {
        super(element, identity);
        myReadPriority = readPriority;
      }

      protected Ordered(TreeElement element, Object[] identity, int readPriority) {
        super(element, identity);
        myReadPriority = readPriority;
      }

      protected Ordered(TreeElement element, int readPriority) {
        super(element);
        myReadPriority = readPriority;
      }

      public int getPriority() {
        // Adds the per-action offset to the Job priority; for example, if Job reports the READ
        // value 1, a readPriority of 5 gives 6.
        return super.getPriority() + myReadPriority;
      }
    }

    public static class Empty extends Awt {
      public Empty() {
        // No element means no processor, so if run it executes inline; setEmptyAction makes queue
        // a no-op for it.
        super(null);
        setEmptyAction(true);
      }

      public final void runAwt() {
      }
    }
  }

  public void accept(ModelActionVisitor visitor) {
    visitor.visitReadAction(this);
  }

  /**
   * Plain reads report read, while Awt overrides this with a final read.awt.
   */
  public String getTypeString() {
    return "read";
  }
}
