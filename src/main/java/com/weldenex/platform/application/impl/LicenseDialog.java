/*
 * Modal dialog that lets the user supply a license file, by drag-and-drop or through a file
 * chooser, and shows whether it is valid before accepting it. Both input paths end in
 * loadFromFile, which reads the file through LicenseManager.loadLicense and passes the result to
 * setLicenseData. That method updates the info panel and the red error label, and decides whether
 * Accept is enabled. The candidate is held in myCurrentLicenseData and is copied to myLicenseData
 * only when Accept is pressed. getLicenseFileName gives the path of the last valid file loaded, or
 * an empty string.
 */
package com.weldenex.platform.application.impl;

import com.weldenex.log.Logger;
import com.weldenex.platform.application.ApplicationImpl;
import com.weldenex.ui.DialogWrapper;
import com.weldenex.ui.components.HoveredLabel;
import com.weldenex.ui.components.MultilineLabel;
import com.weldenex.ui.util.IconCache;
import com.weldenex.util.BrowserUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class LicenseDialog extends DialogWrapper {
  private static final Logger LOG = Logger.getInstance("#elephant.insight.license.LicenseDialog");

  private MyDropTargetListener myDropTargetListener;
  private String myLicenseFileName; // name of the file with the license
  private JButton myBrowseButton;

  /**
   * Stays null until Accept is pressed, so a dialog closed any other way yields null.
   */
  public LicenseData getLicenseData() { return myLicenseData; }
  private LicenseData myLicenseData;
  /**
   * The license currently displayed, replaced by every load or drop whether it is valid or not.
   */
  private LicenseData myCurrentLicenseData;

  public LicenseDialog(Component parent, LicenseData data, ApplicationImpl app, String title) {
    super(parent);
    // Both fields are assigned before init(), because createCenterPanel reads myCurrentLicenseData
    // and file loading reads myApp.
    myApp = app;
    myCurrentLicenseData = data;
    setTitle(title);
    setModal(true);
    init();
    setResizable(false);
    // Renames the standard buttons; Accept stays disabled until setLicenseData sees a valid,
    // unexpired license.
    getOKAction().putValue(Action.NAME, "Accept");
    getCancelAction().putValue(Action.NAME,
            "Close");
  }

  protected void doOKAction() {
    super.doOKAction();
    // Accept is the only path that publishes the candidate; Close leaves getLicenseData null.
    myLicenseData = myCurrentLicenseData;
  }

  public String getLicenseFileName() { return myLicenseFileName; }

  protected JComponent createCenterPanel() {
    // One GridBagConstraints object is reused for every row, and gridy is advanced after each.
    // Settings changed for one row, such as those from addBoldLabel, carry over to later rows
    // until they are reset.
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel panel = new JPanel(layout);

    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridheight = 1;
    gbc.gridwidth = 20;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(4, 4, 4, 4);
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;

    // Clickable label that opens the purchase page in the system browser. It is wrapped in its own
    // GridBag panel so it keeps its preferred size and is centred instead of stretching.
    HoveredLabel.EvenWhenInactive getLicenseLink = new HoveredLabel.EvenWhenInactive("Get License") {
      protected void activated() {
        BrowserUtil.launchBrowser("http://shop.example/buy");
      }
    };
    JPanel wrapper = new JPanel(new GridBagLayout());
    wrapper.add(getLicenseLink);
    layout.setConstraints(wrapper, gbc);
    panel.add(wrapper);

    gbc.gridy++;

    // addBoldLabel already advances gridy, so the info label takes the next row.
    addBoldLabel(gbc, layout, panel, "then");

    {
      MultilineLabel infoLabel = new MultilineLabel("You can either drop the license file in the box below or\n" +
                                                    "load it from a file using a \"Load From File\" button");
      layout.setConstraints(infoLabel, gbc);
      panel.add(infoLabel);
    }

    gbc.gridy++;

    {
      // The drop zone is this bordered icon label; the DropTarget below makes it accept file
      // drops.
      JLabel dnd = new JLabel(IconCache.get(this, "/general/drop_license.png"));
      dnd.setBorder(new LineBorder(Color.black));
      layout.setConstraints(dnd, gbc);
      panel.add(dnd);
      gbc.gridy++;

      myDropTargetListener = new MyDropTargetListener();
      // The DropTarget attaches itself to the label and is active from creation, so the instance
      // isn't kept.
      new DropTarget(dnd, DnDConstants.ACTION_COPY_OR_MOVE, myDropTargetListener, true);
    }

    addBoldLabel(gbc, layout, panel, "or");

    {
      myBrowseButton = new JButton("Load From File");
      // Turns stretching back on after addBoldLabel turned it off for the rows above.
      gbc.fill = GridBagConstraints.HORIZONTAL;
      layout.setConstraints(myBrowseButton, gbc);
      panel.add(myBrowseButton);
      myBrowseButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          JFileChooser fc = new JFileChooser();
          fc.setDialogTitle("Select License File");
          int returnVal = fc.showOpenDialog(getContentPane());
          if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Only an approved choice loads a file; cancelling leaves the current data and
            // messages unchanged.
            loadFromFile(fc.getSelectedFile().getAbsoluteFile());
          }
        }
      });
    }

    gbc.gridy++;
    {
      gbc.gridx = 0;
      gbc.gridwidth = 20;
      gbc.weightx = 1;
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = new Insets(4, 4, 4, 4);
      // Hidden until setLicenseData receives a valid license.
      licensePanel = new MyLicenseInfoPanel();
      licensePanel.setBorder(new TitledBorder("License Data"));
      layout.setConstraints(licensePanel, gbc);
      panel.add(licensePanel);
      licensePanel.setVisible(false);
    }

    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 20;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.insets = new Insets(4, 4, 4, 4);
    {
      // Starts empty and hidden; setLicenseData sets its text and visibility.
      errorLabel = new JLabel("");
      errorLabel.setForeground(Color.red);
      errorLabel.setFont(errorLabel.getFont().deriveFont(Font.BOLD));
      layout.setConstraints(errorLabel, gbc);
      panel.add(errorLabel);
      errorLabel.setVisible(false);
    }
    // Must run after licensePanel and errorLabel exist, since setLicenseData uses both. The empty
    // name means a license passed in by the caller records no file.
    setLicenseData(myCurrentLicenseData, "");

    return panel;
  }

  /**
   * Centres an unstretched bold caption on the current row and moves to the next row. The anchor,
   * fill and weight it sets stay in gbc for later rows.
   */
  private void addBoldLabel(GridBagConstraints gbc, GridBagLayout layout, JPanel panel, String text) {
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;
    JLabel label = new JLabel(text);
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    layout.setConstraints(label, gbc);
    panel.add(label);
    gbc.gridy++;
  }

  private MyLicenseInfoPanel licensePanel;
  private JLabel errorLabel;
  private ApplicationImpl myApp;

  /**
   * Valid data shows its details and enables Accept unless the license is expired. Invalid data
   * shows "License is invalid!" and clears the file name. Null data shows the error label with
   * empty text. Accept is disabled in every case except a valid, unexpired license.
   */
  private void setLicenseData(LicenseData data, String fileName) {
    myCurrentLicenseData = data;
    licensePanel.setLicenseData(data);
    if (data != null && data.isLicenseValid()) {
      licensePanel.setVisible(true);
      myLicenseFileName = fileName;
      if (data.isExpired()) {
        errorLabel.setVisible(true);
        errorLabel.setText("License is expired!");
        getOKAction().setEnabled(false);
      } else {
        errorLabel.setVisible(false);
        getOKAction().setEnabled(true);
      }

    } else {
      getOKAction().setEnabled(false);
      errorLabel.setVisible(true);
      errorLabel.setText(data == null ? "" : "License is invalid!");
      licensePanel.setVisible(false);
      myLicenseFileName = "";
    }
    // Marks the layout stale; callers such as loadFromFile then call pack() to resize the dialog.
    licensePanel.getParent().invalidate();
  }

  /**
   * Read-only form of three rows, each a label and a text field, showing the name, email and
   * expiry of a valid license.
   */
  private static class MyLicenseInfoPanel extends JPanel {
    private GridBagLayout layout;
    private GridBagConstraints gbc;
    private JTextField licensedTo;
    private JTextField expiredOn;
    private JTextField email;

    public MyLicenseInfoPanel() {
      layout = new GridBagLayout();
      gbc = new GridBagConstraints();
      setLayout(layout);

      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridheight = 1;
      gbc.gridwidth = 1;
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.insets = new Insets(4, 4, 4, 4);
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;

      // Fields start as five spaces so they have some width before data arrives, and they can't be
      // edited.
      licensedTo = newTextField();
      expiredOn = newTextField();
      email = newTextField();

      int y = 0;
      _add("Licensed to:", licensedTo, y++);
      _add("Email:", email, y++);
      _add("Expired on:", expiredOn, y++);
    }

    /**
     * Shows a perpetual license as "Perpetual" and any other as a medium-format date; data that
     * isn't valid clears all three fields.
     */
    private void setLicenseData(LicenseData data) {
      if (data != null && data.isLicenseValid()) {
        licensedTo.setText(data.getTruncatedUserName());
        email.setText(data.getTruncatedEmail());
        expiredOn.setText(data.isPerpetual() ? "Perpetual" : data.getExpirationAsString());
      } else {
        licensedTo.setText("");
        email.setText("");
        expiredOn.setText("");
      }

    }

    /**
     * Places the caption in column 0 at its natural width, and the field in column 1, where it
     * takes all extra horizontal space.
     */
    private void _add(String label, JTextField field, int y) {
      gbc.gridy = y;
      gbc.gridx = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0;
      _add(new JLabel(label));
      gbc.gridx = 1;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1;
      _add(field);
    }

    private JTextField newTextField() {
      JTextField field = new JTextField("     ");
      field.setEditable(false);
      return field;
    }

    private void _add(JComponent comp) {
      layout.setConstraints(comp, gbc);
      add(comp);
    }

  }

  /**
   * LicenseManager.loadLicense closes the stream after reading it. Any failure, such as an
   * unreadable file, is only logged and leaves the shown data as it was. The dialog is repacked
   * and true is returned in either case.
   */
  private boolean loadFromFile(File file) {
    try {
      LicenseData data = LicenseManager.loadLicense(new FileInputStream(file), myApp);
      String fileName = file.getAbsolutePath();
      setLicenseData(data, fileName);
    } catch (Exception e) {
      LOG.warn(e);
    }
    pack();
    return true;
  }


  /**
   * Accepts drags only while they offer a Java file list, and loads dropped files through
   * loadFromFile.
   */
  private class MyDropTargetListener extends DropTargetAdapter {
    public void dragEnter(final DropTargetDragEvent dtde) {}

    public void dragOver(final DropTargetDragEvent dtde) {
      processDrag(dtde);
    }

    public void dropActionChanged(final DropTargetDragEvent dtde) {}

    public void dragExit(final DropTargetEvent dte) {}

    public void drop(final DropTargetDropEvent dtde) {
      // The drop must be accepted before its data can be read; dropComplete then reports whether a
      // license file was loaded.
      dtde.acceptDrop(dtde.getDropAction());
      try {
        dtde.dropComplete(showLicense(dtde.getTransferable()));
      } catch (Exception e) {
        LOG.error(e);
        dtde.dropComplete(false);
      }
    }

    /**
     * Loads the first File in the dropped list; because loadFromFile returns true once called,
     * later files are ignored. If the list holds no File or can't be read, the shown data is
     * cleared to null, which disables Accept, and false is returned.
     */
    private boolean showLicense(Transferable transferable) {
      try {
        List list = (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
        for (Iterator it = list.iterator(); it.hasNext();) {
          Object item = it.next();
          if (item instanceof File) {
            if (loadFromFile((File)item)) {
              return true;
            }
          }
        }
      } catch (Throwable e) {
      }
      LicenseDialog.this.setLicenseData(null, null);
      LicenseDialog.this.pack();
      return false;
    }

    private void processDrag(final DropTargetDragEvent dtde) {
      if (isDropOk(dtde)) {
        dtde.acceptDrag(dtde.getDropAction());
      } else {
        dtde.rejectDrag();
      }
    }

    /**
     * True when any offered flavor is the Java file list flavor.
     */
    private boolean isDropOk(final DropTargetDragEvent e) {
      final DataFlavor[] flavors = e.getCurrentDataFlavors();
      for (int i = 0; i < flavors.length; i++) {
        final DataFlavor flavor = flavors[i];
        if (flavor.equals(DataFlavor.javaFileListFlavor)) {
          return true;
        }
      }
      return false;
    }
  }


}
