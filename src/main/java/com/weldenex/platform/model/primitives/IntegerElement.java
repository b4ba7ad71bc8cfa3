/*
 * Holds one int value as a primitive element. It is saved as decimal text and changed through a
 * change action carrying the element's tag.
 */
package com.weldenex.platform.model.primitives;

import com.weldenex.log.Logger;
import com.weldenex.platform.model.TreeElement;

public class IntegerElement extends PrimitiveElement {

  private static final Logger LOG = Logger.getInstance("com.weldenex.build.model.project.elements.IntegerElement");
  private int myValue;

  public IntegerElement(TreeElement parent, String tag, String presentationText) {
    super(parent, tag, presentationText);
  }

  /**
   * Assigns the initial value directly, bypassing execute, so it is not recorded as a change.
   */
  public IntegerElement(TreeElement parent, String tag, int value, String presentationText) {
    super(parent, tag, presentationText);
    myValue = value;
  }

  protected String getValueText() {
    return myValue + "";
  }

  public void setValue(final int value) {
    execute(new ChangeAction() {
      public void run() {
        myValue = value;
      }
    }, getTag());
  }

  /**
   * Text that is not a decimal int, such as "12a" or "", is logged and leaves the current value
   * unchanged.
   */
  protected void setValueText(String text) {
    try {
      setValue(Integer.valueOf(text).intValue());
    } catch (NumberFormatException e) {
      LOG.info(e);
    }
  }

  public void accept(PrimitiveElementVisitor visitor, boolean recursive) {
    visitor.visitIntegerElement(this);
  }

  public int getValue() {
    return myValue;
  }
}
