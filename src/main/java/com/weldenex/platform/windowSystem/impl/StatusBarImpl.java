/*
 * Status bar for the main window: a text label on the left and a memory meter on the right,
 * separated from the content above by a one-pixel line. The meter pairs a button that requests
 * garbage collection with a label that draws heap use as a filled bar under the text. A repeatable
 * job queued with interval 2000 samples the runtime's memory in its runInAwt callback and passes
 * the figures to the label's update method, which rebuilds the text only when the megabyte values
 * change. setText is the only way to change the left-hand text.
 */
package com.weldenex.platform.windowSystem.impl;

import com.weldenex.platform.windowSystem.StatusBar;
import com.weldenex.ui.UI;
import com.weldenex.ui.util.AwtJob;
import com.weldenex.ui.util.ComponentUtil;
import com.weldenex.util.async.impl.JobProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StatusBarImpl extends JPanel implements StatusBar {
  /**
   * A single space gives the label a text-line height before any status text is set.
   */
  private JLabel myStatusText = new JLabel(" ");

  public StatusBarImpl() {
    setLayout(new BorderLayout());

    add(myStatusText, BorderLayout.WEST);
    add(new MemoryMeter(), BorderLayout.EAST);
    setBorder(BorderFactory.createEmptyBorder(2, 4,2,4));
  }

  /**
   * Draws a line across the top edge in the look-and-feel's strikeout color.
   */
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setColor(UI.LaF.getMenuPanelStrikeout());
    g.drawLine(0, 0, getWidth() , 0);
  }

  /**
   * A double, so byte counts are divided as fractions and then truncated to whole megabytes by the
   * int casts in update.
   */
  private static final double MB = 1024 * 1024;

  private class MemoryMeter extends JPanel {
    private MemoryProgress myProgress;

    public MemoryMeter() {
      setLayout(new BorderLayout());

      myProgress = new MemoryProgress();

      JPanel content = new JPanel(new BorderLayout(2, 0));
      content.add(new Center(myProgress), BorderLayout.EAST);

      // A label acting as a button; pressing it calls System.gc.
      LabelButton collect = new LabelButton(new ImageIcon(getClass().getResource("/general/trash.png"))) {
        protected void actionPerformed() {
          System.gc();
        }
      };
      collect.setToolTipText("Press to run garbage collector");
      collect.setBorder(null);
      content.add(new Center(collect), BorderLayout.WEST);

      JobProcessor.getInstance().queueRepeatable(2000, new AwtJob("Memory meters timer") {
        protected void runInAwt() {
          long total = Runtime.getRuntime().totalMemory();
          // Total is the heap currently reserved; used is that amount minus its free part, while
          // max is the upper limit the heap may grow to.
          long used  = total - Runtime.getRuntime().freeMemory();
          myProgress.update(used, total, Runtime.getRuntime().maxMemory());
        }
      });

      add(content, BorderLayout.CENTER);
      ComponentUtil.removeFocusMarginRecursively(this); // remove default focus margins
    }
  }

  private class MemoryProgress extends JLabel {
    private long myTotal = 0;
    private long myUsed = 0;
    private long myMax = 0;

    public MemoryProgress() {
      super("", JLabel.CENTER);
    }

    private String myStatusText = "";
    private String myToolTipText = "";
    private int oldCurrentMb = 0;
    private int oldTotalMb = 0;
    private int oldMaxMb = 0;

    /**
     * Converts the byte counts to whole megabytes and compares them with the previous call's
     * values: the text changes only when used or total changes, and the tooltip also when max
     * changes. For example, 157,286,400 used of 268,435,456 total gives "150M of 256M". Because
     * the stored values start at 0, a first call where all values are under 1 MB leaves both
     * strings empty.
     */
    public void update(long used, long total, long max) {
      myUsed = used;
      myTotal = total;
      myMax = max;

      int currentMb = (int)(myUsed / MB);
      int totalMb = (int)(myTotal / MB);
      int maxMb = (int)(myMax / MB);

      boolean isTextUpdated = (currentMb != oldCurrentMb) || (totalMb != oldTotalMb);

      oldCurrentMb = currentMb;
      oldTotalMb = totalMb;

      boolean isToolTipTextUpdated = isTextUpdated || (maxMb != oldMaxMb);
      oldMaxMb = maxMb;

      if (isTextUpdated) {
        myStatusText = currentMb + "M of " + totalMb + "M";
      }

      if (isToolTipTextUpdated) {
        myToolTipText = "Heap size: " + totalMb + "M" + "   Used: " + currentMb + "M" + "   Available: " + maxMb + "M";
      }

      setText(myStatusText);
      setToolTipText(myToolTipText);
      repaint();
    }

    /**
     * Paints a light background, then a darker bar whose width is the used share of total, then
     * the text on top. At width 100 with 150M used of 256M, the bar is 58 pixels wide.
     */
    protected void paintComponent(Graphics g) {
      Graphics2D g2d = (Graphics2D)g;

      Color bg = Color.lightGray.brighter();
      g2d.setColor(bg);
      int v = 1;
      g2d.fillRect(0, v, getWidth() - 1, getHeight() - 2 - v);

      Color fromColor = Color.lightGray;
      g2d.setColor(fromColor);

      // Skips the bar until an update supplies a positive total, which also avoids division by
      // zero.
      if (myTotal > 0) {
        long size = (getWidth() * myUsed) / myTotal;
        g2d.fillRect(0, v, (int) size, getHeight() - (v * 2) + 1);
      }

      super.paintComponent(g);
    }


    /**
     * The width is fixed from a sample text, so the label does not resize as the numbers change.
     */
    public Dimension getPreferredSize() {
      return new JLabel("999 M of 999 M").getPreferredSize();
    }
  }

  /**
   * Icon label that behaves as a button: it shifts its icon one pixel while pressed, and preferred
   * width adds that pixel so the shifted icon is not clipped.
   */
  private class LabelButton extends JLabel {
    private boolean myPressed = false;

    public LabelButton(Icon image) {
      super (image);
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          myPressed = true;
          repaint();

          // The action runs on a later event-queue turn, after this mouse handler has returned and
          // the pressed repaint has been requested.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              actionPerformed();
            }
          });
        }

        public void mouseReleased(MouseEvent e) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              myPressed = false;
              repaint();
            }
          });
        }
      });
    }

    /**
     * No action by default; instances override this.
     */
    protected void actionPerformed() {
    }


    protected void paintComponent(Graphics g) {
      if (myPressed)
        getIcon().paintIcon(this, g, 1, 1);
      else {
        getIcon().paintIcon(this, g, 0, 0);
      }
    }

    public Dimension getPreferredSize() {
      return new Dimension(getIcon().getIconWidth() + 1, getIcon().getIconHeight());
    }
  }

  public void setText(String text) {
    myStatusText.setText(text);
    repaint();
  }

  /**
   * GridBagLayout with one child and default constraints keeps the child at its preferred size,
   * centered within the cell.
   */
  private class Center extends JPanel {
    public Center(JComponent wrapped) {
      setLayout(new GridBagLayout());
      add(wrapped);
    }
  }
}
