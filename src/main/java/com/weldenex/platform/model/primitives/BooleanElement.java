/*
 * Holds one boolean flag as a primitive tree element. It is saved as the text "true" or "false"
 * and changed only through a change action tagged with the element's tag.
 */
package com.weldenex.platform.model.primitives;

import com.weldenex.log.Logger;
import com.weldenex.platform.model.TreeElement;

public class BooleanElement extends PrimitiveElement {

  private static final Logger LOG = Logger.getInstance("com.weldenex.build.model.project.elements.BooleanElement");
  private boolean mySelected;

  public BooleanElement(TreeElement parent, String tag, String presentationText) {
    super(parent, tag, presentationText);
  }



  protected String getValueText() {
    return mySelected + "";
  }

  protected void setValueText(String text) {
    // Boolean.valueOf yields true only for "true" in any letter case, so text such as "yes" or "1"
    // clears the flag rather than failing.
    try {
      setSelected(Boolean.valueOf(text).booleanValue());
    } catch (Exception e) {
      LOG.info(e);
    }
  }

  public void accept(PrimitiveElementVisitor visitor, boolean recursive) {
    visitor.visitBooleanElement(this);
  }

  /**
   * Returns this so a call can be chained right after construction.
   */
  public BooleanElement setSelected(final boolean selected) {
    execute(new ChangeAction() {
      public void run() {
        mySelected = selected;
      }
    }, getTag());

    return this;
  }

  public boolean isSelected() {
    return mySelected;
  }

}
