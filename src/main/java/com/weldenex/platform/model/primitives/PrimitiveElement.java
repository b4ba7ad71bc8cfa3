/*
 * Base for leaf tree elements that store one value as a single XML child element named by the tag.
 * write asks the subclass for text through getValueText, and read passes the child's text to
 * setValueText. A null value writes no child, and a missing child leaves the value untouched.
 * Visitors implementing PrimitiveElementVisitor go to the subclass's typed accept, while other
 * visitors get the inherited behaviour.
 */
package com.weldenex.platform.model.primitives;

import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.path.ElementPath;
import com.weldenex.platform.model.path.TrackableElement;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.model.xml.SelfRestorable;
import com.weldenex.ui.util.IconCache;

import javax.swing.Icon;

import org.jdom.Element;

public abstract class PrimitiveElement extends TreeElement.Basic implements SelfRestorable, TrackableElement {

  private String myTag;
  private String myPresentationText;
  private Icon myIcon;

  /**
   * myTag is set before attachTo, so the tag is already available when the element joins its
   * parent.
   */
  public PrimitiveElement(TreeElement parent, String tag, String presentationText) {
    myTag = tag;
    attachTo(parent);
    myPresentationText = presentationText;
  }

  /**
   * Leaves the element without a parent.
   */
  public PrimitiveElement(String tag, String presentationText) {
    myTag = tag;
    myPresentationText = presentationText;
  }

  public final String getPathID() {
    return null;
  }

  public final ChildrenInfo getChildrenInfo() {
    return null;
  }

  public final String getTag() {
    return myTag;
  }

  /**
   * For example, tag "enabled" with value text "true" appends <enabled>true</enabled> to target.
   */
  public final void write(Element target) throws Restorable.WriteError {
    String text = getValueText();
    if (text != null) {
      Element tag = new Element(getTag());
      tag.setText(text);
      target.addContent(tag);
    }
  }

  abstract protected String getValueText();

  /**
   * Only the first child named by the tag is read; any later duplicates are ignored.
   */
  public final void read(Element source) throws Restorable.ReadError {
    Element tag = source.getChild(getTag());
    if (tag != null) {
      String text = tag.getText();
      if (text != null) {
        setValueText(text);
      }
    }

  }

  abstract protected void setValueText(String text);

  /**
   * Routes primitive-aware visitors to the typed overload, so each subclass calls its own visit
   * method.
   */
  public void accept(TreeElementVisitor visitor, boolean recursive) {
    if (visitor instanceof PrimitiveElementVisitor) {
      accept((PrimitiveElementVisitor)visitor, recursive);
    } else {
      super.accept(visitor, recursive);
    }
  }

  public abstract void accept(PrimitiveElementVisitor visitor, boolean recursive);

  public ElementPath getTrackablePath() {
    return ElementPath.getPath(this);
  }

  /**
   * For example, "[enabled=true]"; a null value shows as "null".
   */
  public final String toString() {
    return "[" + getTag() + "=" + getValueText() + "]";
  }

  /**
   * The short form shows only the presentation text. The long form appends the quoted value, e.g.
   * Enabled="true", with a null value shown as "".
   */
  protected Presentation createPresentation() {
    return new Presentation.Impl() {
      public Icon getIcon() {
        return myIcon;
      }

      public String getPresentableName(boolean shortForm) {
        String text = getValueText();
        text = text == null ? "" : text;
        return shortForm ? myPresentationText : myPresentationText + "=\"" + text + "\"";
      }
    };
  }

  public PrimitiveElement setIcon(String path) {
    myIcon = IconCache.get(this, path);
    return this;
  }

  /**
   * A primitive counts as a flyweight child only when its parent does; an unattached one never
   * does.
   */
  public boolean isFlyweightChild() {
    TreeElement parent = getParentElement();
    return parent != null && parent.isFlyweightChild();

  }
}
