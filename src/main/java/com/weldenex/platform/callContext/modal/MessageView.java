/*
 * Builds a scrollable list of a call's messages, errors first and then warnings. Each row shows an
 * icon, a bold title with the explanation below it, and a "Report as bug" link that logs the
 * message text and stack trace as an error. The panel, its scroll area and the rows use the list
 * background colour.
 */
package com.weldenex.platform.callContext.modal;

import com.weldenex.log.Logger;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.platform.callContext.Message;
import com.weldenex.ui.UI;
import com.weldenex.ui.components.HoveredLabel;
import com.weldenex.ui.components.NonOpaquePanel;
import com.weldenex.ui.components.Scrolls;
import com.weldenex.ui.components.Separator;
import com.weldenex.ui.components.VerticalBox;
import com.weldenex.ui.components.icon.EmptyIcon;
import com.weldenex.ui.util.AwtVisitor;
import com.weldenex.ui.util.IconCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageView extends JPanel {
  private static final Logger LOG = Logger.getInstance("#com.weldenex.platform.callContext.modal.MessageView");


  public MessageView(CallContext call) {
    super();
    setLayout(new BorderLayout());

    VerticalBox box = new VerticalBox(0);
    box.getComponent().setOpaque(false);
    Scrolls scrolls = new Scrolls(box.getComponent());
    add(scrolls, BorderLayout.CENTER);

    // Makes components reached by the visitor opaque with the list background; the rows added
    // later set their own in Renderer.
    new AwtVisitor(this) {
      public boolean visit(Component component) {
        if (component instanceof JComponent) {
          ((JComponent) component).setOpaque(true);
          component.setBackground(UI.Defaults.getListBg());
        }
        return false;
      }
    };
    // Errors pass whether warnings follow, so one separator divides the last error from the first
    // warning.
    addAll(call.getErrors(), box, IconCache.get(this, "/analysis/errorBig.png"), call.hasWarnings());
    addAll(call.getWarnings(), box, IconCache.get(this, "/analysis/warningBig.png"), false);
    setOpaque(true);
    setBackground(UI.Defaults.getListBg());
  }

  /**
   * A separator follows every message but the last, and the last too when hasNext is true; 2
   * errors and 1 warning give error, separator, error, separator, warning.
   */
  private void addAll(Message[] messages, VerticalBox box, Icon icon, boolean hasNext) {
    for (int i = 0; i < messages.length; i++) {
      box.addNext(new Renderer(messages[i], icon));
      if (i < messages.length - 1 || hasNext) {
        box.addNext(new Separator(Color.lightGray));
      }
    }
  }

  private class Renderer extends JPanel {
    private Message myMessage;

    public Renderer(final Message message, Icon icon) {
      myMessage = message;
      setOpaque(true);
      setBackground(UI.Defaults.getListBg());
      setLayout(new BorderLayout(4, 0));
      JPanel content = new NonOpaquePanel(new BorderLayout());
      JLabel text = new JLabel("", JLabel.LEFT);
      JLabel explanation = new JLabel("", JLabel.LEFT);
      // The title is bold and one point larger than the default label font.
      text.setFont(text.getFont().deriveFont(Font.BOLD, text.getFont().getSize() + 1));
      content.add(text, BorderLayout.NORTH);
      content.add(explanation, BorderLayout.CENTER);
      text.setIcon(icon);

      text.setText(message.getText());
      explanation.setText(message.getExplanation());
      // A blank icon made from the title icon indents the explanation so it lines up under the
      // title text.
      explanation.setIcon(new EmptyIcon(text.getIcon()));

      add(content, BorderLayout.CENTER);

      HoveredLabel.EvenWhenInactive o = new HoveredLabel.EvenWhenInactive("Report as bug") {
        protected void activated() {
          LOG.error(myMessage.getText(), myMessage.getStackTrace());
        }
      };
      setBorder(UI.Defaults.getDialogContentBorder(false));
      add(o, BorderLayout.EAST);
    }

  }


}
