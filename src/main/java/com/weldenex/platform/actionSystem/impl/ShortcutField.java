/*
 * A panel that captures a key combination as a KeyStroke, with a Clear button beside the field.
 * While the text field has focus, the panel is registered as a global key event dispatcher, so it
 * sees key events before the field does and consumes them, except Tab when nothing is captured
 * yet. Each key press goes through process, which builds a stroke, keeps it only if
 * AcceleratorUtil can name it, and shows its presentable text. onAssigned is an overridable hook;
 * when it returns true, which is the default, the dispatcher is removed and focus moves to the
 * next component.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.ui.util.AcceleratorUtil;

import java.awt.BorderLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class ShortcutField extends JPanel implements KeyEventDispatcher {
  private KeyStroke myStroke;
  private JTextField myField;
  private JButton myClearButton;

  public ShortcutField() {
    setLayout(new BorderLayout());
    setFocusable(false);

    myField = new JTextField(50);
    myField.setFocusable(true);

    myField.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        attach();
      }

      public void focusLost(FocusEvent e) {
        detach();
      }
    });

    addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        process(e);
      }
    });

    myClearButton = new JButton("Clear");
    // A non-focusable button leaves focus on the field, so the dispatcher stays attached;
    // requestFocus then returns focus to the field after clearing.
    myClearButton.setFocusable(false);
    myClearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        myStroke = null;
        setupText();
        myField.requestFocus();
      }
    });

    JPanel wrapper = new JPanel(new BorderLayout());
    wrapper.setFocusable(false);
    wrapper.add(myField, BorderLayout.NORTH);

    add(wrapper, BorderLayout.CENTER);
    add(myClearButton, BorderLayout.EAST);
  }

  private void process(KeyEvent e) {
    // Plain letters and digits are ignored, but the same keys with a modifier are accepted. For
    // example, A alone is dropped while Ctrl+A becomes a stroke; keys such as F5 have no letter
    // char and pass through.
    if (Character.isLetterOrDigit(e.getKeyChar()) && e.getModifiers() == 0) return;

    KeyStroke oldStroke = myStroke;

    // Key-typed events carry VK_UNDEFINED, so the stroke is built from the upper-cased character
    // instead of a key code.
    if (e.getKeyCode() == KeyEvent.VK_UNDEFINED) {
      String keyChar = new String(new char[]{e.getKeyChar()}).toUpperCase();
      myStroke = KeyStroke.getKeyStroke(keyChar.charAt(0), e.getModifiers());
    } else {
      myStroke = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
    }

    String text = AcceleratorUtil.getText(myStroke);

    // A stroke AcceleratorUtil cannot name is rejected and the previous stroke is restored.
    if (text == null) {
      myStroke = oldStroke;
    } else {
      boolean giveFocusForward = onAssigned(myStroke);
      if (giveFocusForward) {
        detach();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
      }
    }
    setupText();
  }

  private void setupText() {
     if (myStroke != null) {
       myField.setText(AcceleratorUtil.getPresentableText(myStroke));
     } else {
       myField.setText("");
     }
   }

  public boolean dispatchKeyEvent(KeyEvent e) {
    boolean isTab = e.getKeyCode() == KeyEvent.VK_TAB;

    // Tab passes through only while nothing is captured, letting the user leave an empty field;
    // after that, Tab itself is captured.
    if (isTab && myStroke == null) return false;

    // Only presses are processed, but typed and released events are consumed too by the true
    // return.
    if (e.getID() == KeyEvent.KEY_PRESSED) {
      process(e);
    }
    return true;
  }

  private void attach() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
  }

  private void detach() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
  }

  /**
   * Subclass hook called with each accepted stroke; its result decides whether focus moves on.
   */
  protected boolean onAssigned(KeyStroke stroke) {
    return true;
  }

  public KeyStroke getStroke() {
    return myStroke;
  }
}
