/*
 * Holds a string value as a primitive element. It is saved and read back verbatim, and changes go
 * through a change action tagged with the element's tag.
 */
package com.weldenex.platform.model.primitives;

import com.weldenex.platform.model.TreeElement;

public class TextElement extends PrimitiveElement {

  /**
   * Null until set; while null, write emits no child element.
   */
  private String myText;

  public TextElement(TreeElement parent, String tag, String presentationText) {
    super(parent, tag, presentationText);
  }

  /**
   * Assigns the initial text directly, without a change action.
   */
  public TextElement(TreeElement parent, String tag, String text, String presentationText) {
    super(parent, tag, presentationText);
    myText = text;
  }

  public String getText() {
    return myText;
  }

  public void setText(final String text) {
    execute(new ChangeAction() {
      public void run() {
        myText = text;
      }
    }, getTag());
  }

  protected String getValueText() {
    return getText();
  }

  protected void setValueText(String text) {
    setText(text);
  }

  public void accept(PrimitiveElementVisitor visitor, boolean recursive) {
    visitor.visitTextElement(this);
  }

  /**
   * Treats null and "" alike; whitespace-only text is not empty.
   */
  public boolean isEmpty() {
    return myText == null || myText.length() == 0;
  }
}
