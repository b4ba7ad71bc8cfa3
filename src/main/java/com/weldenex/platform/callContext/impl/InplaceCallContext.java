/*
 * Embeds the call context view, without a header, in a plain panel that callers place in their own
 * layout; pack revalidates and repaints that panel, and repaint does the same.
 */
package com.weldenex.platform.callContext.impl;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class InplaceCallContext extends AbstractCallContextUi {

  private JPanel myPanel = new JPanel(new BorderLayout());

  public InplaceCallContext(boolean errorsOrMessagesAreFatal) {
    super(errorsOrMessagesAreFatal);
    init(null);
    myPanel.add(getContent(), BorderLayout.CENTER);

  }

  public InplaceCallContext() {
    this(false);
  }

  protected void pack() {
    myPanel.revalidate();
    myPanel.repaint();
  }

  protected void repaint() {
    pack();
  }

  public JComponent getComponent() {
    return myPanel;
  }
}
