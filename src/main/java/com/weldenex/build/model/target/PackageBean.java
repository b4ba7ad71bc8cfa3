/*
 * A labelled package choice whose selection state is kept by subclasses. The text is set in the
 * constructor and the field is also public.
 */
package com.weldenex.build.model.target;

public abstract class PackageBean {
    public String myText;

    public PackageBean(String text) {
      myText = text;
    }

    public String getText() {
      return myText;
    }

    public abstract void setSelected(boolean selected);
    public abstract boolean isSelected();
  }
