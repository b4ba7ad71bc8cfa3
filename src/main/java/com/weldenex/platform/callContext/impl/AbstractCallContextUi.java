/*
 * Shows a running call context as a Swing panel: an optional process-name header, a text label
 * with a progress bar placed only while the meter is started, and a south panel with error and
 * warning counts and links to show the messages or dismiss the context. Progress and text
 * callbacks become updates on the Swing side. Meter start and stop, clearing messages and stopping
 * rebuild the whole layout, after which subclasses resize their host through pack and repaint.
 * init must run first, since it creates the message panel and the first layout.
 */
package com.weldenex.platform.callContext.impl;

import com.weldenex.platform.callContext.AbstractCallContext;
import com.weldenex.platform.callContext.Message;
import com.weldenex.platform.callContext.modal.MessagePopup;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.ui.UI;
import com.weldenex.ui.components.DialogHeader;
import com.weldenex.ui.components.HoveredLabel;
import com.weldenex.ui.components.NonOpaquePanel;
import com.weldenex.ui.components.PopupDialog;
import com.weldenex.ui.components.VerticalBox;
import com.weldenex.ui.util.ComponentUtil;
import com.weldenex.ui.util.IconCache;
import com.weldenex.ui.util.SwingUtilities2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class AbstractCallContextUi extends AbstractCallContext implements Disposable {

  private JLabel myTextLabel;
  private JProgressBar myMeter;
  /**
   * Replaced on every layout rebuild together with the meter and text label, so updates always
   * reach the ones currently shown.
   */
  private MyRangeModel myProgressModel;

  protected AbstractCallContextUi(boolean errorsOrMessagesAreFatal) {
    super(errorsOrMessagesAreFatal);
  }

  protected AbstractCallContextUi() {
  }

  private JPanel myContent = new JPanel(new BorderLayout());
  private JLabel myProcessNameLabel;

  /**
   * Returns the shared content panel for the caller to place in its own window or panel; a null
   * process name leaves out the header.
   */
  protected final JComponent init(String processName) {
    Border border = PopupDialog.Header.getHeaderBorder();
    if (processName != null) {
      myProcessNameLabel = new PopupDialog.Header(processName); 
    }
    myMessagePanel = new JPanel(new BorderLayout()) {
      @Override
      protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        DialogHeader.paintSeparator(g, this, false);
      }
    };
    myMessagePanel.setOpaque(true);
    myMessagePanel.setBackground(UI.Defaults.getDialogHeaderBg());
    // The message panel gets its children here; relayoutComponents adds it once messages exist.
    constructMessagePanel(border);

    relayoutComponents();
    return myContent;
  }

  protected JComponent createModifiableContent() {
    VerticalBox result = new VerticalBox(0);
    String text = getText();
    // Null or empty text is shown as a single space so the label keeps a line of height.
    if (text == null || text.length() == 0) {
      text = " ";
    }
    myTextLabel = new JLabel(text, JLabel.LEFT);
    ComponentUtil.removeFocusMargin(myTextLabel);
    myProgressModel = new MyRangeModel();
    myMeter = new JProgressBar(myProgressModel);
    ComponentUtil.removeFocusMargin(myMeter);
    // The meter is always built but is placed above the label only while it is started.
    if (isMeterStarted()){
      result.addNext(myMeter);
      result.addNext(myTextLabel);
    } else {
      result.addNext(myTextLabel);
    }

    result.getComponent().setBorder(new EmptyBorder(4, 6, 4, 6));
    return result.getComponent();
  }

  /**
   * Clears and refills the panel, so each call swaps in a new text label, meter and model.
   */
  private void relayoutComponents() {
    myContent.removeAll();
    if (myProcessNameLabel != null) {
      myContent.add(myProcessNameLabel, BorderLayout.NORTH);
    }
    myContent.add(createModifiableContent(), BorderLayout.CENTER);
    // The message panel appears only once an error or warning exists; for example 2 errors and no
    // warnings show the error label reading "2" and hide the warning label.
    if (hasErrors() || hasWarnings()) {
      myErrors.setText(String.valueOf(getErrors().length));
      myWarnings.setText(String.valueOf(getWarnings().length));
      myErrors.setVisible(hasErrors());
      myWarnings.setVisible(hasWarnings());
      myContent.add(myMessagePanel, BorderLayout.SOUTH);
    }
  }

  /**
   * Relayout runs before pack so the host is sized to the new components.
   */
  private void queueReconstruct() {
    SwingUtilities2.invokeLaterIfNotDispatch(new Runnable() {
      public void run() {
        relayoutComponents();
        pack();
      }
    }, false);
  }

  protected abstract void pack();


  /**
   * Only the model change is fired and the view repainted; unlike onTextUpdated, the host is not
   * packed.
   */
  protected final void onProgressUpdated() {
    SwingUtilities2.invokeLaterIfNotDispatch(new Runnable() {
      public void run() {
        myTextLabel.setText(getText());
        myProgressModel.fireStateChanged();
        repaint();
      }
    }, false);
  }

  /**
   * Packs because new text can need a different width.
   */
  protected final void onTextUpdated() {
    SwingUtilities2.invokeLaterIfNotDispatch(new Runnable() {
      public void run() {
        myTextLabel.setText(getText());
        pack();
        repaint();
      }
    }, false);
  }

  protected final void onMeterStarted() {
    queueReconstruct();
  }

  protected final void onMeterStopped() {
    queueReconstruct();
  }

  protected abstract void repaint();

  private JLabel myErrors;
  private JLabel myWarnings;
  private JPanel myMessagePanel;
  private JLabel myShowButton;
  private JLabel myCloseButton;
  private MessagePopup myMessagePopup;

  private void constructMessagePanel(Border border) {
    NonOpaquePanel texts = new NonOpaquePanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
    myErrors = new JLabel(IconCache.get(this, "/analysis/errorBig.png"));
    myErrors.setForeground(UI.Defaults.getErrorFg());
    ComponentUtil.removeFocusMargin(myErrors);
    myWarnings = new JLabel(IconCache.get(this, "/analysis/warningBig.png"));
    myWarnings.setForeground(UI.Defaults.getWarningFg());
    ComponentUtil.removeFocusMargin(myWarnings);
    texts.add(myErrors);
    texts.add(myWarnings);
    myMessagePanel.add(texts, java.awt.BorderLayout.WEST);

    myShowButton = new HoveredLabel.EvenWhenInactive("Show Messages") {
      protected void activated() {
        toggleShowMessages();
      }
    };
    ComponentUtil.removeFocusMargin(myShowButton);
    // Dismissing disposes the context, which also stops it if it is still running.
    myCloseButton = new HoveredLabel.EvenWhenInactive("Ignore") {
      protected void activated() {
        dispose();
      }
    };
    ComponentUtil.removeFocusMargin(myCloseButton);
    NonOpaquePanel buttons = new NonOpaquePanel(new FlowLayout(FlowLayout.CENTER, 6, 0));
    buttons.add(myShowButton);
    buttons.add(myCloseButton);
    myMessagePanel.add(buttons, BorderLayout.EAST);

    myMessagePanel.setBorder(border);
  }

  /**
   * The popup is created on first use, owned by the window holding the text label, and kept for
   * later toggles; the link text follows its visibility.
   */
  private void toggleShowMessages() {
    if (myMessagePopup == null) {
      myMessagePopup = new MessagePopup(SwingUtilities.getWindowAncestor(myTextLabel), this);
    }
    if (!myMessagePopup.isShowing()) {
      myShowButton.setText("Hide Messages");
      myMessagePopup.show();
    } else {
      myShowButton.setText("Show Messages");
      myMessagePopup.hide();
    }
  }

  /**
   * Unlike the other updates, this passes true to invokeLaterIfNotDispatch. A context stopped by
   * dispose is no longer showing by then, so it shows no messages.
   */
  protected final void onStop() {
    SwingUtilities2.invokeLaterIfNotDispatch(new Runnable() {
      public void run() {
        if (myContent.isShowing()) showMessages();
        else dispose();
      }
    }, true);
  }

  /**
   * With no errors or warnings the context is disposed. Otherwise the meter stops, the text sums
   * up the outcome and the layout is rebuilt with the message panel. The popup opens by itself
   * only for exactly one error: one error with any warnings opens it, while two errors wait for
   * the user.
   */
  private void showMessages() {
    if (!hasErrors() && !hasWarnings()) {
      dispose();
    } else {
      stopMeter();
      if (hasErrors()) {
        setText("Partially succeeded - non fatal errors");
      } else {
        setText("Almost succeeded, warnings found");
      }
      queueReconstruct();
      if (hasErrors() && getErrors().length < 2) {
        toggleShowMessages();
      }
    }
  }

  /**
   * Empty here; ContextWindow overrides both to copy each message into its pool.
   */
  protected void onErrorAdded(Message message) {
  }

  protected void onWarningAdded(Message message) {
  }

  /**
   * Packs once on start so the host takes the size of the first layout.
   */
  protected void onStart() {
    SwingUtilities2.invokeLaterIfNotDispatch(new Runnable() {
      public void run() {
        pack();
      }
    }, false);
  }

  // Range model that reads its bounds and value straight from the call context
  protected class MyRangeModel extends DefaultBoundedRangeModel {
    /**
     * Bounds and value are read live from the context on each query, so the bar learns of changes
     * only through fireStateChanged.
     */
    public int getMinimum() {
      return AbstractCallContextUi.this.getMin();
    }

    public int getMaximum() {
      return AbstractCallContextUi.this.getMax();
    }

    public int getValue() {
      return AbstractCallContextUi.this.getProgress();
    }

    /**
     * Spans from the value to the maximum, e.g. max 100 and progress 40 give 60.
     */
    public int getExtent() {
      return getMaximum() - getValue();
    }

    /**
     * Widens the protected notification so onProgressUpdated can call it.
     */
    public void fireStateChanged() {
      super.fireStateChanged();
    }
  }

  /**
   * Stops the context first if it has started and not yet stopped, then releases the popup if one
   * was created.
   */
  public void dispose() {
    if (isStarted() && !isStopped()) stop();
    if (myMessagePopup != null) myMessagePopup.dispose();
  }

  protected final JPanel getContent() {
    return myContent;
  }

  /**
   * Rebuilds the layout so the message panel reflects the cleared lists.
   */
  public void clearMessages() {
    super.clearMessages();
    queueReconstruct();
  }
}
