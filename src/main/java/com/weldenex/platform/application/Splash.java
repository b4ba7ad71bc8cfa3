/*
 * Shows an undecorated dialog holding a splash image, with license text laid over it in the lower
 * half of its layered pane. show builds the layout on the Swing event thread and returns at once.
 * close disposes the dialog later, after a short pause unless asked to close now. main previews a
 * splash on its own.
 */
package com.weldenex.platform.application;

import com.weldenex.platform.ui.UiSettings;
import com.weldenex.ui.components.MultilineLabel;
import com.weldenex.ui.util.ComponentUtil;
import com.weldenex.ui.util.IconCache;
import com.weldenex.ui.util.Screen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UnsupportedLookAndFeelException;

public class Splash {
  private ImageIcon myImage;
  private JDialog myDialog;
  private MultilineLabel myLicenseLabel;

  /**
   * The image must load through IconCache; with assertions enabled, a missing image fails here
   * with the path as the message. The license label is created here but placed only during show.
   */
  public Splash(boolean modal, String splashPath, String licenseText) {
    myImage = IconCache.get(this, splashPath);
    assert myImage != null : splashPath;

    myDialog = new JDialog();
    myDialog.getContentPane().setLayout(new BorderLayout());
    JLabel comp = new JLabel(myImage);
    ComponentUtil.removeFocusMargin(comp);
    myDialog.getContentPane().add(comp, BorderLayout.CENTER);
    myDialog.setUndecorated(true);
    myDialog.setModal(modal);

    myLicenseLabel = new MultilineLabel(licenseText, true);
    myLicenseLabel.setForeground(new Color(230, 230, 230));
    myLicenseLabel.setFont(new Font("Tahoma", Font.PLAIN, 12));
  }

  /**
   * The dialog is packed and centered on screen before the label is placed, because the label
   * position comes from the dialog size. The dialog itself is shown from a separate thread.
   */
  public Splash show() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        myDialog.pack();
        myDialog.setBounds(Screen.centerToScreen(myDialog.getBounds()));

        allocateLabel();
        new Thread() {
          public void run() {
            myDialog.show();
          }
        }.start();
      }
    });
    return this;
  }

  /**
   * Places the label in the lower half of the dialog, moved down by 80% of that half from where
   * Screen.centerToRectangle puts it. For example, a 300 px tall dialog gives a 150 px half
   * starting at y 150, and the label moves down 120 px. The layered pane gets a null layout, so
   * setBounds fixes the label's position.
   */
  private void allocateLabel() {
    Rectangle label = new Rectangle(new Point(), myLicenseLabel.getPreferredSize());
    Rectangle dialog = new Rectangle(new Point(), myDialog.getPreferredSize());
    dialog.y = dialog.height / 2;
    dialog.height /= 2;
    Rectangle newLabel = Screen.centerToRectangle(label, dialog);
    newLabel.y = (int)(newLabel.y + dialog.height * .8);
    myDialog.getLayeredPane().setLayout(null);
    myDialog.getLayeredPane().add(myLicenseLabel);
    myLicenseLabel.setBounds(newLabel.x, newLabel.y, newLabel.width, newLabel.height);
  }

  /**
   * Disposal runs on the Swing event thread. With now false, a helper thread waits 500 ms first;
   * if that wait is interrupted, the exception is rethrown and the dialog is not disposed.
   */
  public void close(final boolean now) {
    new Thread() {
      public void run() {
        try {
          if (!now) sleep(500);
        }
        catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            myDialog.dispose();
          }
        });
      }
    }.start();
  }

  public static void main(String[] args) throws UnsupportedLookAndFeelException {
    UiSettings.setupAlloy();
    new Splash(true, "/build/bdsplash.png", "Early Access Version (till 03/31/2006)\nLicensed to: EAP participant").show();
  }

  public JDialog getDialog() {
    return myDialog;
  }
}
